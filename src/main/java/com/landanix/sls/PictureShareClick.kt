/*
 * Shares one picture through an ACTION_SEND intent whose stream is the item's path parsed as a
 * URI.
 */
package com.landanix.sls

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class PictureShareClick(
    private val video: VideoModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, Uri.parse(video.path))
        }
        // Wrapping the intent in a chooser makes the system show an app picker titled "share" each
        // time.
        context.startActivity(Intent.createChooser(intent, "share"))
    }
}
