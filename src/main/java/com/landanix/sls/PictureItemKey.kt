/*
 * Turns an (index, item) key function into an index-only one by looking up the item.
 */
package com.landanix.sls

class PictureItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
