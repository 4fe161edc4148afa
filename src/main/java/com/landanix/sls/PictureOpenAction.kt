/*
 * A callable that opens Image_PreviewActivity for one picture, passing its file path as the "path"
 * extra.
 */
package com.landanix.sls

import android.content.Context
import android.content.Intent

internal class PictureOpenAction(
    private val context: Context,
    private val picture: VideoModel
) : () -> Unit {
    override fun invoke() {
        context.startActivity(
            Intent(context, Image_PreviewActivity::class.java).putExtra("path", picture.path)
        )
    }
}
