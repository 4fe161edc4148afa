/*
 * Opens a video file in an external viewer. The file is exposed through a content URI built by
 * FileProvider.
 */
package com.landanix.sls

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

internal class VideoOpenAction(
    private val video: VideoModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val file = File(video.path)
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider". getUriForFile throws if the file lies outside that provider's
        // configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "video/mp4")
            // Without this flag, the receiving app cannot read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(intent)
    }
}
