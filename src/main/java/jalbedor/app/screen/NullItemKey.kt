/*
 * Key function that ignores its item and always yields null.
 */
package jalbedor.app.screen

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
