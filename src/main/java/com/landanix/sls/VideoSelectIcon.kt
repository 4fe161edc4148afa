/*
 * Draws the selection icon for one item in black. It reads isSelected when composed, so it only
 * changes when the row recomposes.
 */
package com.landanix.sls

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

internal class VideoSelectIcon(
    private val video: VideoModel
) {
    @Composable
    fun Content() {
        Icon(
            painter = painterResource(
                if (video.isSelected) {
                    R.drawable.ic_check_circle
                } else R.drawable.ic_unchecked
            ),
            contentDescription = "Select item",
            tint = Color.Black
        )
    }
}
