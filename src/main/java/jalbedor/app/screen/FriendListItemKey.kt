package jalbedor.app.screen

class FriendListItemKey(
    private val key: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Maps index to a key through the key function; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? = key(list[index])
}
