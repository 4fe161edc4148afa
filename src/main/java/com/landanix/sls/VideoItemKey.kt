/*
 * Builds each lazy list item's key by passing its index and VideoModel to the supplied function.
 */
package com.landanix.sls

class VideoItemKey(
    private val key: (index: Int, item: VideoModel) -> Any,
    private val items: List<VideoModel>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
