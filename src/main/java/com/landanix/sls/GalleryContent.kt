/*
 * Small composables and plain helpers that the gallery's screens and dialogs call instead of
 * building their pieces inline. The dialog buttons and the rename field act on MediaViewModel
 * state: its selection, the openRenameDIalogue flag and currentName. The row helpers build an item
 * renderer over the view model's current video or picture list and invoke it for one index. The
 * dispose helpers hand back the DisposableEffectResult of the matching screen.
 */
package com.landanix.sls

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

// The pieces of the gallery (ViedoActivity.kt) that its screens and dialogs call.

@Composable
fun homeContent(vm: MediaViewModel) = VideoScreen(vm)

/**
 * The Music tab shows pictures: it renders PictureScreen.
 */
@Composable
fun musicContent(vm: MediaViewModel) = PictureScreen(vm)

@Composable
fun bottomNavIcon(item: NavigationItem) = Icon(item.icon, contentDescription = item.title)

@Composable
fun bottomNavLabel(item: NavigationItem) = Text(item.title)

/**
 * Confirming calls deleteVideos on the view model; the gallery test sees both selected videos gone
 * from their folder afterwards.
 */
@Composable
fun deleteConfirmButton(vm: MediaViewModel) = TextButton(onClick = { vm.deleteVideos() }) { Text("Delete") }

/**
 * Cancel calls closeSelection, so the rows lose their selection boxes as well as nothing being
 * deleted.
 */
@Composable
fun deleteDismissButton(vm: MediaViewModel) = TextButton(onClick = { vm.closeSelection() }) { Text("Cancel") }

@Composable
fun deleteDialogTitle() = Text("Delete files")

/**
 * The count is read from the view model on each recomposition, so two selected files give "2
 * selected items will be deleted."
 */
@Composable
fun deleteDialogText(navController: NavController, vm: MediaViewModel) =
    Text("${vm.countSelectedItems()} selected items will be deleted.")

@Composable
fun renameConfirmButton(vm: MediaViewModel) = TextButton(onClick = { vm.renameFile() }) { Text("Rename") }

/**
 * Cancel only clears the openRenameDIalogue flag and never calls renameFile, so the file keeps its
 * name.
 */
@Composable
fun renameDismissButton(vm: MediaViewModel) =
    TextButton(onClick = { vm.openRenameDIalogue.value = false }) { Text("Cancel") }

@Composable
fun renameDialogTitle() = Text("Rename file")

/**
 * Each keystroke is written straight into currentName, so the typed text lives in the view model
 * rather than in local state.
 */
@Composable
fun renameDialogText(vm: MediaViewModel) =
    TextField(value = vm.currentName.value, onValueChange = { vm.currentName.value = it }, singleLine = true)

/**
 * Not a composable, so it can run from an effect block; it asks the view model to load the media
 * items with the given context.
 */
fun greetingEffect(vm: MediaViewModel, context: Context) = vm.loadMediaItems(context)

@Composable
fun galleryPreview() = Greeting()

@Composable
fun backIcon() = Icon(Icons.Filled.ArrowBack, contentDescription = "Back", tint = Color.White)

@Composable
fun deleteIcon() = Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = Color.White)

@Composable
fun renameIcon() = Icon(Icons.Filled.Edit, contentDescription = "Rename")

@Composable
fun shareIcon() = Icon(Icons.Filled.Share, contentDescription = "Share")

/**
 * The picture screen reuses the video screen's white back icon.
 */
@Composable
fun pictureBackIcon() = backIcon()

@Composable
fun pictureDeleteIcon() = deleteIcon()

/**
 * Builds a VideoItemContent over the current videoList, then calls it as a LazyItemScope function
 * for the row at index.
 */
@Composable
fun LazyItemScope.videoListItem(context: Context, vm: MediaViewModel, index: Int) =
    VideoItemContent(vm.videoList, context, vm)(this, index)

@Composable
fun LazyItemScope.pictureListItem(context: Context, vm: MediaViewModel, index: Int) =
    PictureItemContent(vm.pictureList, context, vm)(this, index)

fun onVideoDispose(vm: MediaViewModel): DisposableEffectResult = VideoDisposeEffect(vm)

fun onPictureDispose(vm: MediaViewModel): DisposableEffectResult = PictureDisposeEffect(vm)
