/*
 * Draws one row of a lazy video list for the item at a given index: a thumbnail, the title and
 * date, then either a selection toggle or rename and share buttons. The item list, context and
 * MediaViewModel are fixed at construction, and invoke reads items[index], so the index must lie
 * within that list. Which buttons appear depends on vm.selectionMode, read on each composition.
 * The select and rename clicks are handed to VideoSelectAction and VideoRenameClick along with the
 * index and video.
 */
package com.landanix.sls

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

class VideoItemContent(
    private val items: List<VideoModel>,
    private val context: Context,
    private val vm: MediaViewModel
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ): Unit  {
        val video = items[index]
        // The whole row is clickable and opens the video through VideoOpenAction, so the buttons
        // sit inside that clickable area.
        Row (
            Modifier
                .fillMaxWidth()
                .padding(start = 10.dp)

                .clickable(onClick = VideoOpenAction(video, context)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail string is parsed into a Uri for Coil to load. Crop fills the fixed 50
            // by 60 dp box, and the 6 dp vertical padding leaves 48 dp of image height.
            AsyncImage(
                model = Uri.parse(video.thumbnail),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .height(60.dp)
                    .width(50.dp)
                    .padding(vertical = 6.dp)
            )

            Column (
                modifier = Modifier.padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is kept to one line and 60% of the remaining width, so long names end
                // in an ellipsis.
                Text(
                    text = video.title,
                    fontSize = 16.sp,
                    modifier = Modifier.fillMaxWidth(0.6f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = video.date,
                    fontSize = 10.sp,
                    modifier = Modifier.fillMaxWidth(0.5f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // The weighted spacer takes up the leftover width, which pushes the buttons to the
            // row's end.
            Spacer(modifier = Modifier.weight(1f))

            val selectionMode = vm.selectionMode.value
            // In selection mode only the select toggle is shown. Otherwise rename and share are
            // shown.
            if (selectionMode) {
                IconButton(
                    onClick = VideoSelectAction(vm, index, video),
                    modifier = Modifier.padding(end = 6.dp)
                ) {
                    VideoSelectIcon(video).Content()
                }
            } else {
                IconButton(onClick = VideoRenameClick(vm, index, video)) {
                    renameIcon()
                }
                // Sends the file path as a Uri in EXTRA_STREAM with a generic video MIME type,
                // through a system chooser titled share.
                IconButton(
                    onClick = {
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        intent.type = "video/*"
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(video.path))
                        context.startActivity(Intent.createChooser(intent, "share"))
                    }
                ) {
                    shareIcon()

                }
            }

        }
        Divider()
    }
}
