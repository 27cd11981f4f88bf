/*
 * Lists the user's sessions from SessionsViewModel in two tabs, in progress and completed, each
 * row drawn by SessionItem. Ready data is split into the two lists on every composition. Any other
 * state leaves both lists empty while OverlayHost covers loading and errors. Each row calls back
 * either to continue the session through navigateToSession or to open its review, and keeps its
 * own relative-time label current with a timed loop.
 */
package jalbedor.app.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import jalbedor.app.R
import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.Utils
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.model.Session
import jalbedor.app.viewmodel.SessionsViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.delay

/** 세션 목록 화면에서 사용할 리소스를 만든다. */
val sessionsContinueLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_continue))
}

val sessionsReviewLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_review))
}

/**
 * activeTab picks the first selected tab: 0 for in progress, 1 for completed. Routes such as
 * sessions?activeTab=1 set it.
 */
@Composable
fun SessionsScreen(viewModel: SessionsViewModel = viewModel(), navController: NavController, activeTab: Int = 0) {

    val uiState by viewModel.state.collectAsState()
    // States other than Ready give an empty list, so the tabs render empty under the overlay.
    val sessions = (uiState as? UiState.Ready<List<Session>>)?.data ?: emptyList()

    // handle system back
    BackHandler(enabled = true) {
        // Back always pops exactly one entry.
        navController.popBackStack()
    }

    val tabs = listOf(
        stringResource(R.string.label_in_progress),
        stringResource(R.string.label_completed)
    )

    // rememberSaveable keeps the chosen tab across configuration changes. activeTab only supplies
    // the first value.
    var tabIndex by rememberSaveable {
        mutableIntStateOf(activeTab)
    }
    val inProgress = sessions.filter { !it.completed }
    // Newest completion first, because the comparator swaps its arguments: sessions completed at
    // 200 and 100 sort as 200, then 100. In-progress sessions keep the model's order.
    val completed = sessions.filter { it.completed }.sortedWith { s1, s2 -> compareValues(s2.completedAt, s1.completedAt) }

    Surface(
        modifier = Modifier.fillMaxSize().universalBackground(),
        color = Color.Transparent // allow background to show through
    ) {

        Column(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 36.dp, bottom = 0.dp)
                .fillMaxSize()
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(R.string.label_screen_sessions),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 12.dp)
            )

            TabRow(
                selectedTabIndex = tabIndex,
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(
                        elevation = 1.dp,
                        shape = RoundedCornerShape(16.dp)
                    ),
                containerColor = MaterialTheme.colorScheme.surfaceVariant,
                contentColor = MaterialTheme.colorScheme.primary,
            ) {
                tabs.forEachIndexed { index, label ->
                    Tab(
                        selected = tabIndex == index,
                        onClick = { tabIndex = index },
                        text = {
                            Text(
                                label,
                                fontSize = 16.sp,
                                fontWeight = if (tabIndex == index) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // Keyed on the tab index, so switching tabs fades from one list to the other.
            Crossfade(targetState = tabIndex, label = "LearningTab") { i ->
                val listToDisplay = if (i == 0) inProgress else completed

                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(bottom = 32.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // No key is given, so items are identified by position in the displayed list.
                    items(listToDisplay) { session ->

                        SessionItem(
                            session = session,
                            onContinue = { navController.navigateToSession(session.topicId, session.id, session.roleId) },
                            onReview = { navController.navigate("review/${session.id}") }
                        )

                        // The spacer sits inside each item, so the last row also gets one, on top
                        // of the 32.dp bottom padding.
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }

            }
        }
    }

    // Drawn after the Surface so it covers the list. Retry calls loadData.
    OverlayHost(state = uiState, onRetry = viewModel::loadData)

}

/**
 * Both callbacks are called with session.id.
 */
@Composable
fun SessionItem(
    session: Session,
    onContinue: (String) -> Unit,
    onReview: (String) -> Unit,
) {

    // Times are seconds since the epoch, which the comparison with currentTimeMillis / 1000 below
    // relies on. Finished sessions use the completion time, others the start time.
    val timeInSeconds = if (session.completed) session.completedAt else session.startedAt
    // The first label is computed during composition, so text shows before the loop's first pass.
    val timeAgo = remember { mutableStateOf(Utils.timeAgo(timeInSeconds)) }
    // Restarted only when the time changes, and it loops until the row leaves composition, which
    // cancels it. For example, a session started 30 s ago refreshes every second for about 30 more
    // seconds, then every minute.
    LaunchedEffect(timeInSeconds) {
        while (true) {
            timeAgo.value = Utils.timeAgo(timeInSeconds)
            val nowInSeconds = System.currentTimeMillis() / 1000
            // refresh every second during the first minute, then every minute
            val delayAmount = if ((nowInSeconds - timeInSeconds) < 60) 1000L else 60000L
            // delay suspends, so the loop gives way between updates and stops as soon as the
            // effect is cancelled.
            delay(delayAmount)
        }
    }

    val bgColor =
        if (session.completed) {
            // Completed rows use a fixed colour at 10% alpha. In-progress rows use the theme's
            // secondary colour at 8%, so they follow light and dark themes.
            Color(0xFF2EC877).copy(alpha = 0.1f)
        }
        else {
            MaterialTheme.colorScheme.secondary.copy(alpha = 0.08f)
        }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor, RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Box(
                    modifier = Modifier
                        .background(
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.15f),
                            MaterialTheme.shapes.small
                        )
                        .padding(horizontal = 10.dp, vertical = 2.dp)

                    ,
                    contentAlignment = Alignment.TopStart
                ){
                    Text(
                        text = session.topicLevel,
                        color = MaterialTheme.colorScheme.primary,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // A long topic name scrolls sideways on one line. The marquee starts after 2 s and
                // repeats with no pause, with 16.dp between copies.
                Text(
                    text = session.topicName,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    modifier = Modifier.basicMarquee(
                        iterations = Int.MAX_VALUE,
                        animationMode = MarqueeAnimationMode.Immediately,
                        repeatDelayMillis = 0,
                        initialDelayMillis = 2000,
                        spacing   = MarqueeSpacing(16.dp),
                        velocity  = 32.dp
                    )
                )

            }

            // In-progress rows fill lbl_time_ago_turns with the time label, the current turns and
            // the required turns. Completed rows show only the time.
            Text(
                text = if (!session.completed) stringResource(R.string.lbl_time_ago_turns,timeAgo.value, session.currentTurns, session.requiredTurns) else timeAgo.value,
                fontSize = 13.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Completion decides the button: Continue for unfinished sessions, Review for completed
        // ones, and both pass session.id.
        if (!session.completed) {
            Button(
                onClick = { onContinue(session.id) },
                modifier = Modifier.padding(start = 10.dp),
                shape = RoundedCornerShape(12.dp),
                content = sessionsContinueLabel
            )
        }
        else {
            Button(
                onClick = { onReview(session.id) },
                modifier = Modifier.padding(start = 10.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.secondary
                ),
                content = sessionsReviewLabel
            )
        }


    }
}
