package jalbedor.app.screen

class FriendListContentType(
    private val predicate: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Content type comes from predicate applied to the friend at index.
     */
    override fun invoke(index: Int): Any? = predicate(list[index])
}
