/*
 * Key function that maps every badge to null, whatever the argument.
 */
package jalbedor.app.screen

object BadgesRowNullKey : (Any?) -> Any? {
    override fun invoke(badge: Any?): Any? = null
}
