package jalbedor.app.screen

class FriendListContentType(
    private val contentType: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Content type comes from contentType applied to the friend at index.
     */
    override fun invoke(index: Int): Any? = contentType(list[index])
}
