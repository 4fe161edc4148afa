/*
 * Hands the row index and the isSelected value read at tap time to the view model's selectItem.
 */
package com.landanix.sls

internal class VideoSelectAction(
    private val vm: MediaViewModel,
    private val index: Int,
    private val video: VideoModel
) : () -> Unit {
    override fun invoke() = vm.selectItem(index, video.isSelected)
}
