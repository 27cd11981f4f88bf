package jalbedor.app.screen

class BadgesRowItemKey(
    private val predicate: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the item at index and passes it to predicate; index must be within list.
     */
    override fun invoke(index: Int): Any? = predicate(list[index])
}
