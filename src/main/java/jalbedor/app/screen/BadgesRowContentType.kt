package jalbedor.app.screen

class BadgesRowContentType(
    private val predicate: (Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Resolves the content type for index by applying predicate to the list item there.
     */
    override fun invoke(index: Int): Any? = predicate(list[index])
}
