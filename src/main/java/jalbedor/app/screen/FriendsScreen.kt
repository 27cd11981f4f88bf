/*
 * Renders the friends list screen and its per-friend row. FriendsScreen loops over a friend list,
 * which defaults to sample data, and builds one FriendRow for each entry. Each row reports taps
 * back through its onClick lambda, and the screen turns that tap into navigation. The system back
 * button is handled here by popping the navigation back stack.
 */
package jalbedor.app.screen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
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
import jalbedor.app.viewmodel.MainViewModel

/**
 * All Friends screen: a scrollable list of all friends.
 * Tapping a row navigates to "friends/{id}".
 */
@Composable
fun FriendsScreen(
    viewModel: MainViewModel,
    navController: NavController,
    friends: List<Friend> = SampleData.allFriends
) {
    // Because this is always enabled, system back pops the navigation back stack instead of using
    // the default dispatch.
    BackHandler(enabled = true) { navController.popBackStack() }
    Surface(
        modifier = Modifier
            .fillMaxSize()
            .universalBackground(),
        color = Color.Transparent,
    ) {
        // The padding comes after verticalScroll, so it is inside the scrolling content and
        // scrolls away with it rather than staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.label_screen_friends),
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            )

            // This 8dp spacer adds to the title's own 12dp bottom padding, giving a 20dp gap
            // before the first row.
            Spacer(Modifier.height(8.dp))

            // The whole list is composed at once inside a scrolling Column, with no lazy loading,
            // so every friend's row is built even when off screen.
            friends.forEach { friend ->
                FriendRow(friend) {
                    navController.navigate("friends/${friend.id}")
                }
                // The spacer follows every row, including the last, so the list ends with a
                // trailing 14dp gap.
                Spacer(Modifier.height(14.dp))
            }
        }
    }
}

@Composable
fun FriendRow(friend: Friend, onClick: () -> Unit) {
    val ctx = LocalContext.current
    // Online friends get a green tint at 10% alpha. Offline friends get the theme's secondary
    // color at 8% alpha.
    val targetBg = if (friend.online) Color(0xFF2EC877).copy(alpha = .10f)
    else MaterialTheme.colorScheme.secondary.copy(alpha = .08f)
    // When a friend's online flag changes, the background fades to the new color instead of
    // switching at once.
    val bgColor by animateColorAsState(targetBg, label = "friendRowBg")

    // The modifier order matters here. Background and clickable come before padding, so the
    // rounded tint and the touch target cover the full row including its 16dp inset.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor, RoundedCornerShape(16.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = LocalIndication.current
            ) { onClick.invoke() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name seeds the identicon, so the same name always gives the same avatar. The name
        // must not be empty, because first() throws on an empty string.
        IdenticonAvatar(
            seed = friend.name,
            size = 48.dp,
            initial = friend.name.first().toString(),
            online = friend.online
        )
        // The text column uses weight(1f) to take all remaining width. This pushes the badge
        // column to the right edge, and a long name gets an ellipsis rather than squeezing the
        // badge.
        Spacer(Modifier.width(20.dp))
        // Text
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                friend.name,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The raw points count picks the plural form. The formatted number is passed
            // separately as the format argument, so the text shown may differ from the selector
            // value.
            Text(
                text = ctx.resources.getQuantityString(
                    R.plurals.points, friend.points,
                    Utils.formatNumber(friend.points)
                ),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )

        }
        // Badge + sessions
        Column(
            horizontalAlignment = Alignment.End,
            verticalArrangement = Arrangement.Center
        ) {
            // The level badge uses a 15% alpha primary background with the theme's small shape
            // behind primary-colored bold text.
            Box(
                Modifier
                    .background(MaterialTheme.colorScheme.primary.copy(alpha = .15f), MaterialTheme.shapes.small)
                    .padding(horizontal = 10.dp, vertical = 2.dp)
            ) { Text(friend.level, color = MaterialTheme.colorScheme.primary, maxLines = 1, style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)) }
            Spacer(Modifier.height(2.dp))
            Text(
                text = "${friend.completedSessions} sessions",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
