/*
 * Turns an item-to-content-type function into an index lookup over items.
 */
package jalbedor.app.screen

private class ItemContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
