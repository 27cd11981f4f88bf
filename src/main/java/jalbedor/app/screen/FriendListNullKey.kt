/*
 * Key function that returns null for every friend passed in.
 */
package jalbedor.app.screen

object FriendListNullKey : (Any?) -> Any? {
    override fun invoke(friend: Any?): Any? = null
}
