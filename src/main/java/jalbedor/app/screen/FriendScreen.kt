/*
 * Shows a single friend found by id in SampleData.allFriends, plus the fixed-size clickable card
 * used for friends in a row. FriendScreen leaves through the NavController in two ways, the system
 * back gesture and its own back button, and both pop one entry. FriendCard does no navigation
 * itself and leaves the action to its onClick.
 */
package jalbedor.app.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import jalbedor.app.SampleData
import jalbedor.app.R
import jalbedor.app.Utils
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.profile.IdenticonAvatar
import jalbedor.app.model.Friend

/** 친구 화면 리소스를 만든다. */
val backIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back"
    )
}

/**
 * One friend of SampleData.allFriends by id: avatar with online dot, name, level, points and completed
 * sessions. An unknown id shows only the back button.
 */
@Composable
fun FriendScreen(nav: NavController, id: String) {
    val context = LocalContext.current
    // firstOrNull returns the first friend whose id matches. If two friends share an id, the later
    // one is never shown.
    val friend = SampleData.allFriends.firstOrNull { it.id == id }
    // System back does the same as the on-screen button, so both ways out pop exactly one entry
    // from the back stack.
    BackHandler { nav.popBackStack() }
    Column(
        Modifier.fillMaxSize().universalBackground().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // align(Alignment.Start) pulls only the button to the left edge, while the Column keeps
        // centring everything else.
        IconButton(onClick = { nav.popBackStack() }, modifier = Modifier.align(Alignment.Start), content = backIcon)
        if (friend != null) {
            // The name is both the identicon seed and the initial, so two friends with the same
            // name get identical avatars.
            IdenticonAvatar(seed = friend.name, size = 128.dp, initial = friend.name, online = friend.online)
            Text(friend.name, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text(friend.level, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
            // getQuantityString picks the plural form from the raw count, and the number shown is
            // the string from Utils.formatNumber. For example, a count of 1 selects the singular
            // form.
            Text(context.resources.getQuantityString(R.plurals.points, friend.points, Utils.formatNumber(friend.points)))
            Text("${friend.completedSessions} sessions", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * A friend in the profile's row: avatar and name, clickable.
 */
@Composable
fun FriendCard(friend: Friend, onClick: () -> Unit) {
    // The fixed 72.dp width and the one-line, ellipsized name give every card in a row the same
    // footprint, however long the name.
    Column(
        Modifier.width(72.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IdenticonAvatar(seed = friend.name, size = 56.dp, initial = friend.name, online = friend.online)
        Text(friend.name, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
