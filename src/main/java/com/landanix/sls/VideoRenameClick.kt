/*
 * Opens the rename dialogue with this video's index and title, passing true where
 * PictureRenameClick passes false.
 */
package com.landanix.sls

internal class VideoRenameClick(
    private val vm: MediaViewModel,
    private val index: Int,
    private val video: VideoModel
) : () -> Unit {
    override fun invoke() = vm.openRenameDialogue(index, video.title, true)
}
