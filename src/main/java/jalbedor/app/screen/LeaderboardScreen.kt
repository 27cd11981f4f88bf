/*
 * Shows a leaderboard with four time-range tabs whose selected index, kept in remembered state,
 * drives a Crossfade that builds that tab's ranking. For each tab it takes SampleData's list,
 * appends the current user from Prefs, sorts by points and renumbers ranks from 1. LeaderboardRow
 * draws each entry, tinting first place and the user's own row and giving the top three a medal
 * badge. Clicking a row navigates to "friends/{id}". Prefs.user_id must be non-null whenever the
 * screen composes, because it is read with !! both when building the list and for every row.
 */
package jalbedor.app.screen

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import jalbedor.app.SampleData
import jalbedor.app.Prefs
import jalbedor.app.R
import jalbedor.app.Utils
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.viewmodel.MainViewModel
import java.util.Locale

/**
 * One ranking row; rank starts at 1.
 */
data class LeaderboardEntry(
    val rank: Int,
    val id: String,
    val name: String,
    val points: Int,
    val countryCode: String
)

@Composable
fun LeaderboardScreen(
    viewModel: MainViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    /**
     * The position of each label is the tab index, and that index is passed to
     * generateDummyLeaderboard, so the order here must match the order that function expects.
     */
    val rankingLabels = listOf(
        stringResource(R.string.label_ranking_last_3_days),
        stringResource(R.string.label_ranking_last_7_days),
        stringResource(R.string.label_ranking_last_30_days),
        stringResource(R.string.label_ranking_all_time)
    )
    /**
     * remember keeps the chosen tab across recompositions but not across configuration changes; 0
     * opens on the first label.
     */
    var selectedRankingIndex by remember { mutableIntStateOf(0) }

    /**
     * Transparent so the universalBackground drawn by the modifier shows through instead of being
     * covered.
     */
    Surface(
        // The default surface color is not needed since the universal background is used
        color        = Color.Transparent,
        modifier     = modifier
            .fillMaxSize()
            .universalBackground() // Add background
    ) {
        Column(
            modifier = Modifier
                .padding(
                    start = 8.dp,
                    top = 36.dp,
                    end = 8.dp
                )
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.label_screen_leaderboard),
                fontSize = 30.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 12.dp)
            )
            // selectedTabIndex moves the indicator, and each Tab's onClick writes the same state
            // that Crossfade reads below.
            TabRow(
                selectedTabIndex = selectedRankingIndex,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .shadow(1.dp, RoundedCornerShape(16.dp)),
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                contentColor   = MaterialTheme.colorScheme.primary
            ) {
                // The selected tab is shown in bold by comparing each index with the current
                // selection.
                rankingLabels.forEachIndexed { index, labelText ->
                    Tab(
                        selected = selectedRankingIndex == index,
                        onClick = { selectedRankingIndex = index },
                        text = {
                            Text(
                                text = labelText,
                                fontSize = 14.sp,
                                fontWeight = if (selectedRankingIndex == index)
                                    FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            // The lambda receives the index being shown, not the current state, so during the fade
            // both old and new lists are built. The user's row enters with rank 0 as a
            // placeholder; mapIndexed then rewrites every rank from its sorted position. For
            // example, with samples of 500 and 300 points and a user with 400, the ranks come out
            // as 1, 2 and 3, with the user at 2. sortedByDescending is stable, so a user tied with
            // a sample entry ranks below it because the user is appended last.
            Crossfade(
                targetState = selectedRankingIndex,
                label = "LeaderboardTab"
            ) { tab ->
                val leaderboard = (SampleData.generateDummyLeaderboard( // Get the leaderboard based on the selected tab
                    tab
                ) + LeaderboardEntry(0, Prefs.user_id!!, Prefs.name.orEmpty(), Prefs.points, Locale.getDefault().country))
                    // The learner joins the ranking by points, so its own row can be marked.
                    .sortedByDescending { it.points }.mapIndexed { i, entry -> entry.copy(rank = i + 1) }
                // The bottom content padding lets the last row scroll clear of the screen edge.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    contentPadding = PaddingValues(
                        bottom = 32.dp
                    )
                ) {
                    // Rows have no key, so identity follows list position. The user's own row also
                    // navigates to its friends route.
                    items(
                        leaderboard
                    ) { entry ->
                        LeaderboardRow(
                            entry = entry,
                            userId = Prefs.user_id!!,
                            onClick = {
                                navController.navigate(
                                    "friends/${entry.id}"
                                )
                            }
                        )
                        // The spacer sits inside each item, so one also follows the last row.
                        Spacer(Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * Draws one ranking row: a rank badge, a flag with the name, and a plural points label, with its
 * whole surface clickable.
 */
@Composable
fun LeaderboardRow(
    entry: LeaderboardEntry,
    userId: String,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The row counts as "you" only when the id matches the given userId exactly, not when the name
    // matches.
    val isYou = entry.id == userId
    // highlight only controls the name's weight; the colors below use rank and isYou separately.
    val highlight = entry.rank == 1 || isYou

    // The branches are checked in order, so a user in first place gets the primary tint rather
    // than the green one.
    val rowContainerColor = when {
        entry.rank == 1 ->
            MaterialTheme.colorScheme.primary.copy(alpha = 0.12f)
        isYou           ->
            Color(0xFF2EC877).copy(alpha = 0.18f)   // green
        else            ->
            MaterialTheme.colorScheme.secondary.copy(0.06f)
    }

    val rankBadgeColors = listOf(
        Color(0xFFFFD700),        // gold
        Color(0xFFC0C0C0),        // silver
        Color(0xFFCD7F32)         // bronze
    )
    // The rank maps to a 0-based index, so rank 2 reads index 1, silver; ranks above 3 use
    // surfaceVariant.
    val rankBadgeColor = if (entry.rank <= 3)
        rankBadgeColors[entry.rank - 1]
    else MaterialTheme.colorScheme.surfaceVariant

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 8.dp)
            .background(rowContainerColor, RoundedCornerShape(48.dp))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = LocalIndication.current,
                onClick = onClick
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(48) is given in percent, which gives an almost circular badge on the
        // 48dp square.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    rankBadgeColor,
                    RoundedCornerShape(48)
                )
                .padding(4.dp),
            contentAlignment = Alignment.Center
        ) {
            // The star uses the same color as its badge, and the Box stacks children in order, so
            // the white rank number is drawn on top of it.
            if (entry.rank <= 3) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = when (entry.rank) {
                        // These tints repeat rankBadgeColors, so changing one means changing both.
                        1    -> Color(0xFFFFD700)
                        2    -> Color(0xFFC0C0C0)
                        3    -> Color(0xFFCD7F32)
                        else -> Color.White
                    }
                )
            }
            Text(
                text = entry.rank.toString(),
                color = if (entry.rank <= 3)
                    Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 20.sp, fontWeight = FontWeight.Bold
            )
        }
        Spacer(Modifier.width(8.dp))
        // For the user's own row, the name is placed into the label_ranking_you string.
        val nameLabel = if (isYou)
            stringResource(R.string.label_ranking_you, entry.name)
        else entry.name
        // The flag comes from the entry's country code; the user's own code is the device locale's
        // country.
        val nameWithFlag = Utils.countryCodeToFlagEmoji(
            entry.countryCode
        ) + " " + nameLabel
        Text(
            text = nameWithFlag,
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 18.sp,
            fontWeight = if (highlight)
                FontWeight.Bold else FontWeight.Medium,
            modifier = Modifier.weight(1f)
        )
        // The plural form is chosen from the raw points value, while the number shown is the one
        // Utils.formatNumber produces.
        Text(
            text = context.resources.getQuantityString(
                R.plurals.points, entry.points,
                Utils.formatNumber(entry.points)
            ),
            color = MaterialTheme.colorScheme.secondary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        // The trailing gap keeps the points text away from the row's rounded right edge.
        Spacer(Modifier.width(16.dp))
    }
}
