/*
 * Click action for one friend: vibrates through Utils, then opens that friend's route.
 */
package jalbedor.app.screen

import android.content.Context
import androidx.navigation.NavController
import jalbedor.app.Utils
import jalbedor.app.model.Friend

class FriendClick(
    private val context: Context,
    private val nav: NavController,
    private val friend: Friend,
) : () -> Unit {
    override fun invoke() {
        Utils.vibrate(context)
        // For id 42 the route is friends/42.
        nav.navigate("friends/${friend.id}")
    }
}
