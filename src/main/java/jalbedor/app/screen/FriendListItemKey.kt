package jalbedor.app.screen

class FriendListItemKey(
    private val predicate: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps index to a key via predicate; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = predicate(list[index])
}
