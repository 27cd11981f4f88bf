/*
 * Builds the profile screen from ProfileViewModel's state. Only the OverlayHost is drawn until
 * that state is UiState.Ready, whose data supplies the stats. Seven stat cells are laid out in
 * rows of four, and two of them navigate to lists. Badges and friends come from SampleData and are
 * drawn through remembered row-item helpers inside lazy rows. A rename updates local state at once
 * and saves through updateName in a coroutine. SectionHeader lays out each section title with its
 * View all button.
 */
package jalbedor.app.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import jalbedor.app.SampleData
import jalbedor.app.Prefs
import jalbedor.app.R
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.profile.EditableUsername
import jalbedor.app.compose.profile.IdenticonAvatar
import jalbedor.app.viewmodel.ProfileViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.launch

/** 프로필 화면 리소스를 만든다. */
val viewAllBadgesLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_view_all),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 15.sp
    )
}
/**
 * Same text, colour and size as viewAllBadgesLabel. Both resolve the same string, so a change to
 * btn_view_all shows up in both places.
 */
val viewAllFriendsLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.btn_view_all),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 15.sp
    )
}

/**
 * The learner's profile: avatar, editable name, the stats from the backend (words and sentences
 * open their lists; the name and those counts are read from Prefs, which renames and deletes keep
 * current while this screen waits on the back stack), and rows of badges and friends with their
 * View all links. A badge opens the badges screen with that badge marked.
 */
@Composable
fun ProfileScreen(
    nav: NavController,
    onBadges: () -> Unit,
    onFriends: () -> Unit,
    model: ProfileViewModel = viewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state by model.state.collectAsState()
    // Any state other than Ready gives null here, so the body is skipped and only the overlay at
    // the end is composed.
    val stats = (state as? UiState.Ready)?.data

    if (stats != null) {
        // Keyed on stats, so each new load resets the field. Prefs.name wins over the backend name
        // whenever it is set.
        var name by remember(stats) { mutableStateOf(Prefs.name ?: stats.name) }
        // Remembered with no key, so the helper is built once and keeps the badge list it was
        // given.
        val badgeItem = remember { BadgesRowItem(SampleData.badges) }
        // Rebuilt only when nav changes. The context it holds is the one current at that time.
        val friendItem = remember(nav) { FriendListItem(SampleData.friends, context, nav) }
        // Each cell is (label resource, displayed value, optional click action). A null action
        // leaves the cell unclickable.
        val statCells = listOf(
            Triple(R.string.label_stat_points, stats.points.toString(), null),
            Triple(R.string.label_stat_level, stats.level, null),
            Triple(R.string.label_day_streak, stats.streak.toString(), null),
            Triple(R.string.label_stat_words, Prefs.vocabularies.toString()) { nav.navigate("vocabularies") },
            Triple(R.string.label_stat_sentences, Prefs.sentences.toString()) { nav.navigate("sentences") },
            Triple(R.string.label_stat_sessions, stats.sessions.toString(), null),
            Triple(R.string.label_stat_friends, stats.friends.toString(), null),
        )
        Column(
            Modifier.fillMaxSize().universalBackground().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The seed falls back to the current name when no user id is stored, and then the
            // avatar changes as the name is edited.
            IdenticonAvatar(seed = Prefs.user_id ?: name, size = 96.dp, initial = name)
            EditableUsername(name) {
                name = it
                // The local name changes before the save starts, so the field shows the new name
                // while updateName is still running.
                scope.launch { updateName(it) }
            }
            // chunked(4) splits the seven cells into a row of four and a row of three. Because of
            // weight(1f), the three cells in the second row come out wider than the four in the
            // first.
            statCells.chunked(4).forEach { row ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Destructures each Triple. A cell's clickable is disabled when onClick is
                    // null, so those cells don't react to taps.
                    row.forEach { (label, value, onClick) ->
                        Surface(
                            Modifier.weight(1f).clickable(enabled = onClick != null) { onClick?.invoke() },
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.surfaceVariant
                        ) {
                            Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(value, fontSize = 20.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
                                Text(stringResource(label), fontSize = 12.sp)
                            }
                        }
                    }
                }
            }
            SectionHeader(stringResource(R.string.label_badges), onBadges, viewAllBadgesLabel)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The route carries the badge's position in SampleData.badges, so reordering that
                // list changes which badge a given tap marks.
                items(SampleData.badges.size, contentType = BadgesRowContentType(BadgesRowNullKey, SampleData.badges)) { index ->
                    Column(Modifier.clickable { nav.navigate("badges/$index") }) { badgeItem(this@items, index) }
                }
            }
            SectionHeader(stringResource(R.string.label_friends), onFriends, viewAllFriendsLabel)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // friendItem gets the LazyItemScope and the index, and one remembered
                // FriendListItem serves every index.
                items(SampleData.friends.size, contentType = FriendListContentType(FriendListNullKey, SampleData.friends)) { index ->
                    friendItem(this, index)
                }
            }
        }
    }

    // Composed after the body for every state, so it draws on top. Retry calls model.loadData.
    OverlayHost(state) { model.loadData() }
}

/**
 * The title takes all free width through weight(1f), which pushes the View all button to the end
 * of the row.
 */
@Composable
private fun SectionHeader(title: String, onViewAll: () -> Unit, viewAll: @Composable RowScope.() -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
        TextButton(onClick = onViewAll, content = viewAll)
    }
}
