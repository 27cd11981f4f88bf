package jalbedor.app.screen

// All items share the same (null) content type.
private class ItemContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item keeps an out-of-range index failing as it would for a key.
        items[index]
        return null
    }
}
