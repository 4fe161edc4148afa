/*
 * Opens the view model's rename dialogue with this picture's index and title, passing false where
 * VideoRenameClick passes true.
 */
package com.landanix.sls

internal class PictureRenameClick(
    private val vm: MediaViewModel,
    private val index: Int,
    private val video: VideoModel
) : () -> Unit {
    override fun invoke() = vm.openRenameDialogue(index, video.title, false)
}
