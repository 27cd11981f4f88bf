package jalbedor.app.screen

class BadgesRowItemKey(
    private val key: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the item at index and passes it to key; index must be within list.
     */
    override fun invoke(index: Int): Any? = key(list[index])
}
