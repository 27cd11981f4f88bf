package jalbedor.app.screen

class BadgesRowContentType(
    private val contentType: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Resolves the content type for index by applying contentType to the list item there.
     */
    override fun invoke(index: Int): Any? = contentType(list[index])
}
