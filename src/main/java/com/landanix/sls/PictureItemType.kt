package com.landanix.sls

class PictureItemType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Items carry no content type.
    override fun invoke(index: Int): Any? {
        // Still indexes the list, so an out-of-range index throws here as it would elsewhere.
        items[index]
        return null
    }
}
