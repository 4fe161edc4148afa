/*
 * Draws one row of a lazy list for the picture at a given index. The row shows a thumbnail, the
 * title and the date, followed by trailing buttons. Click handlers are function objects built from
 * the item, its index, the context and the view model on each composition. In selection mode, a
 * single selection toggle replaces the rename and share buttons.
 */
package com.landanix.sls

import android.content.Context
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

class PictureItemContent(
    private val items: List<VideoModel>,
    private val context: Context,
    private val vm: MediaViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException if the index is outside the list, so the
        // caller must pass indexes taken from this same list.
        val item = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 10.dp)
                .clickable(onClick = PictureOpenAction(context, item)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The thumbnail is loaded from item.path parsed as a URI. A 60dp height less 6dp of
            // padding top and bottom leaves 48dp by 50dp, cropped to fill.
            AsyncImage(
                Uri.parse(item.path),
                null,
                Modifier
                    .height(60.dp)
                    .width(50.dp)
                    .padding(vertical = 6.dp),
                contentScale = ContentScale.Crop
            )
            Column(
                modifier = Modifier.padding(start = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is capped at 60% of the available width and the date at 50%. Each
                // stays on one line and ends in an ellipsis when cut.
                Text(
                    item.title,
                    Modifier.fillMaxWidth(0.6f),
                    fontSize = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    item.date,
                    Modifier.fillMaxWidth(0.5f),
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The weighted spacer takes the leftover width, which pushes the buttons to the end of
            // the row.
            Spacer(Modifier.weight(1f))
            // Selection mode is read on every composition. The toggle's icon follows
            // item.isSelected; otherwise rename and share appear.
            if (vm.selectionMode.value) {
                IconButton(
                    onClick = VideoSelectAction(vm, index, item),
                    modifier = Modifier.padding(end = 6.dp)
                ) {
                    VideoSelectIcon(item).Content()
                }
            } else {
                IconButton(onClick = PictureRenameClick(vm, index, item)) { renameIcon() }
                IconButton(onClick = PictureShareClick(item, context)) { shareIcon() }
            }
        }
        // The divider is drawn under every row, including the last.
        Divider()
    }
}
