/*
 * Turns an item-to-key function into an index lookup over items.
 */
package jalbedor.app.screen

private class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
