/*
 * Renders the friend at a lazy-list index as a FriendCard whose click handler is a FriendClick for
 * that friend.
 */
package jalbedor.app.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import jalbedor.app.model.Friend

class FriendListItem(
    private val list: List<Friend>,
    private val context:Context,
    private val nav: NavController,
) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val friend = list[index]
        // Reuses one FriendClick across recompositions until context, nav or friend changes.
        val onClick = remember(context, nav, friend) { FriendClick(context, nav, friend) }
        FriendCard(friend, onClick)
    }
}
