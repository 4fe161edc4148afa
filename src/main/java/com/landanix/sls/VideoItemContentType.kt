/*
 * Gives every lazy list row a null content type, but reads items[index] first.
 */
package com.landanix.sls

class VideoItemContentType(
    private val items: List<VideoModel>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = items[index].let { item -> null }
}
