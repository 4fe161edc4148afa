/*
 * Holds the Compose state for a media screen with two lists, videos and pictures, plus the flags
 * for selection mode and the delete and rename dialogues. A private flag picks which list the
 * selection, delete and rename calls work on. changeMode and openRenameDialogue set it, so one of
 * them must run before deleteVideos, selectAll or renameFile. loadMediaItems scans two folders on
 * the IO dispatcher, builds entries from file names split at "_", caches video thumbnails, and
 * posts list changes on the main thread. An entry's selection lives in its isSelected field, which
 * is changed by replacing the entry with a copy.
 */
package com.landanix.sls

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaViewModel : ViewModel() {
    var allSelected = mutableStateOf(false)
    var videoList: SnapshotStateList<VideoModel> = mutableStateListOf()
    var pictureList: SnapshotStateList<VideoModel> = mutableStateListOf()

    var selectionMode = mutableStateOf(false)
    /**
     * True means the video list is the target, false the picture list; it starts on videos.
     */
    private var selectionMediaVideo = true
    var openDeleteDDialogue = mutableStateOf(false)

    var openRenameDIalogue = mutableStateOf(false)
    var currentName = mutableStateOf("")

    /**
     * Index into the target list of the entry being renamed; renameFile reads it.
     */
    var selectedVideoRenaming = 0


    /**
     * The first call turns selection mode on. A call while selection mode is already on opens the
     * delete dialogue instead.
     */
    fun changeMode(videos: Boolean) {
        selectionMediaVideo = videos
        if (selectionMode.value)
            openDeleteDDialogue.value = true
        else
            selectionMode.value = true
    }

    fun closeSelection() {
        // The loop walks a copy of the list while writing into the live list by index; the indexes
        // stay aligned because entries are only replaced, never added or removed.
        getListFor().toList()
            .forEachIndexed { index, video ->
                if (video.isSelected)
                    getListFor()[index] = video.copy(isSelected = false)
            }
        openDeleteDDialogue.value = false
        allSelected.value = false
        selectionMode.value = false
    }

    /**
     * Deletes each selected file, drops the selected entries from the target list, and then resets
     * the same three flags as closeSelection.
     */
    fun deleteVideos() {
        getListFor().filter { it.isSelected }
            .forEach {
                val file = File(it.path)
                file.delete()
            }
        getListFor().removeAll { it.isSelected }
        openDeleteDDialogue.value = false
        allSelected.value = false
        selectionMode.value = false
    }

    fun countSelectedItems(): Int = getListFor().count { it.isSelected }


    /**
     * Toggles the whole list. When everything is already selected, it clears every selection and
     * also leaves selection mode; otherwise it marks every entry. After either branch the flag is
     * flipped.
     */
    fun selectAll() {
        if (allSelected.value) {
            selectionMode.value = false
            getListFor().toList()
                .forEachIndexed { index, video ->
                    if (video.isSelected)
                        getListFor()[index] = video.copy(isSelected = false)
                }
        } else {
            getListFor().toMutableList()
                .forEachIndexed { index, video ->
                    getListFor()[index] = video.copy(isSelected = true)
                }
        }
        allSelected.value = !allSelected.value
    }


    // The list the current selection mode works on: videos or pictures
    private fun getListFor() =
        if (selectionMediaVideo) videoList else pictureList


    /**
     * state is the entry's current selection and the stored value is its negation, so passing
     * false selects the entry and true unselects it. allSelected is then recomputed; on an empty
     * list all() gives true.
     */
    fun selectItem(index: Int, state: Boolean) {
        getListFor()[index] =
            getListFor()[index].copy(isSelected = state.not())
        allSelected.value = getListFor().all { it.isSelected }
    }

    fun openRenameDialogue(index: Int, name: String, videos: Boolean) {
        // renameFile reads this index later in the list of the row's tab, so the list must not
        // shift in between.
        selectionMediaVideo = videos
        selectedVideoRenaming = index
        // Only the text before the first dot is kept: "clip.v2.mp4" shows as "clip".
        currentName.value = if (name.contains("."))
            name.split(".")[0]
        else
            name
        openRenameDIalogue.value = true
    }


    /**
     * Clears the marks only when selection mode is on. It acts on whichever list the flag points
     * to at that moment.
     */
    fun disappearedVideos() {
        if (selectionMode.value) {
            selectionMode.value = false
            getListFor().toList()
                .forEachIndexed { index, video ->
                    if (video.isSelected)
                        getListFor()[index] = video.copy(isSelected = false)
                }
        }
    }

    fun disappearedPictures() {

    }

    fun renameFile() {
        val file = File(getListFor()[selectedVideoRenaming].path)

        // The extension follows the tab of the renamed row, not the file's own extension.
        val ext = if (selectionMediaVideo) "mp4" else "jpg"
        // The parts before the last "_" are kept: "a_b_clip.mp4" renamed to "new" becomes
        // "a_b_new.mp4".
        val name = if (file.name.contains("_")) {
            file.name.split("_").dropLast(1).joinToString("_") +
                    "_" + currentName.value +
                    "." + ext
        } else {
            currentName.value + "." + ext
        }
        Log.d("TTTT", "  ${file.parentFile!!.absolutePath}   $name")
        // The new file stays in the same folder as the old one.
        val newNameFile =
            File("${file.parentFile!!.absolutePath}/$name")
        // The list entry is updated only when renameTo succeeds. It is replaced, not changed in
        // place, so that its row shows the new title and later actions use the new path.
        val renamed = file.renameTo(newNameFile)
        openRenameDIalogue.value = false
        // The title follows the same rule as loadMediaItems, the text after the last "_":
        // "a_b_new.mp4" gives "new.mp4".
        if (renamed) getListFor()[selectedVideoRenaming] = getListFor()[selectedVideoRenaming].copy(
            title = if (name.contains("_")) name.split("_").last() else name,
            path = newNameFile.absolutePath
        )
    }


    fun loadMediaItems(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Both lists are filled again from the folders on every call.
            videoList.clear()
            pictureList.clear()
            // The pictures are collected here and go to pictureList in one batch on the main
            // thread.
            val pictures = mutableListOf<VideoModel>()
            // File names have the form "<date>_<title>"
            Constants.getExternalVideoFilesDir(context)?.let {
                if (it.exists()) {
                    it.listFiles()?.forEach { file ->
                        val title =
                            if (file.name.contains("_"))
                                // For "x_clip.mp4" the title is "clip.mp4" and the description
                                // below is "x". A name without "_" is used whole for both.
                                file.name.split("_").last()
                            else file.name
                        // Thumbnails are cached under the file name, and only created when absent.
                        val cacheFile =
                            "${context.cacheDir.absolutePath}/${file.name}"

                        val newFile = File(cacheFile)
                        if (!newFile.exists()) {
                            // When no bitmap can be made, no cache file is written, but the entry
                            // still gets the cache path.
                            val bitmap: Bitmap? =
                                ThumbnailUtils.createVideoThumbnail(
                                    file.absolutePath,
                                    MediaStore.Images.Thumbnails.MICRO_KIND,
                                )
                            if (bitmap != null) {
                                val fileOutputStream =
                                    FileOutputStream(cacheFile)
                                // The thumbnail is written as a JPEG at quality 50.
                                bitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    50,
                                    fileOutputStream
                                )
                                fileOutputStream.close()
                            }
                        }
                        val description = if (file.name.contains("_"))
                            file.name.split("_").first()
                        else file.name
                        // Each video is added through its own main-thread launch, so videos appear
                        // one by one as they are scanned, while pictures arrive in one batch.
                        viewModelScope.launch(Dispatchers.Main) {
                            videoList.add(
                                VideoModel(
                                    title,
                                    description,
                                    "d",
                                    false,
                                    file.absolutePath,
                                    cacheFile
                                )
                            )
                        }
                    }
                }
            }

            Constants.getExternalPicturesFilesDir(context)?.let {
                if (it.exists()) {
                    it.listFiles()?.forEach { file ->
                        val title = if (file.name.contains("_"))
                            file.name.split("_").last()
                        else file.name

                        val description = if (file.name.contains("_"))
                            file.name.split("_").first()
                        else file.name
                        pictures.add(
                            VideoModel(
                                title,
                                description,
                                "d",
                                false,
                                file.absolutePath,
                                ""
                            )
                        )
                    }
                    // This launch runs after the loop, so it adds the complete pictures list at
                    // once.
                    viewModelScope.launch(Dispatchers.Main) {
                        pictureList.addAll(pictures)
                    }
                }
            }
        }
    }
}
