/*
 * Shows one topic loaded by TopicViewModel: its description, minimum turns and conversations, two
 * role buttons that start a new session, and tabs with its in-progress and completed sessions as
 * SessionRow cards. navigateToSession builds the session route for both new and resumed sessions,
 * and the sessions list uses it too. RoleButton vibrates before running its action, and SessionRow
 * keeps its relative time current with a loop. Until the state is Ready with a topic, only the
 * overlay is drawn.
 */
package jalbedor.app.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import jalbedor.app.R
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.Utils
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.topic.RequiredNumber
import jalbedor.app.compose.topic.TopBar
import jalbedor.app.model.Role
import jalbedor.app.model.Session
import jalbedor.app.model.SessionsTopic
import jalbedor.app.viewmodel.TopicViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.delay

/** 주제 화면 리소스를 만든다. */
val topicAvatar: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.mai),
        contentDescription = "Avatar",
        modifier = Modifier.size(40.dp)
    )
}

val topicContinueLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_continue))
}

val topicReviewLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.btn_review))
}

/**
 * activeTab seeds which session tab is selected first: 0 for in progress, 1 for completed.
 */
@Composable
fun TopicScreen(
    viewModel: TopicViewModel = viewModel(),
    navController: NavController,
    topicId: String,
    activeTab: Int = 0,
    ) {
    val uiState by viewModel.state.collectAsState()

    // States other than Ready give null topic and sessions.
    val data = (uiState as? UiState.Ready<SessionsTopic>)?.data
    val topic = data?.topic
    val sessions = data?.sessions

    // Runs again whenever topicId changes.
    LaunchedEffect(topicId) {
        viewModel.loadData(topicId)
    }

    /* ── Android back → 이전 화면 ───────────────────────────── */
    BackHandler {
        navController.popBackStack()
    }

    if (topic != null) {
        // The top bar and the body are two separate full-size boxes, and the body leaves 64.dp at
        // the top for the bar.
        Box(Modifier.fillMaxSize().universalBackground()) {
            TopBar(onBack = { navController.popBackStack() }, onShowSettings = {}, title = topic.name, level = topic.level)
        }

        /* ── 본문 ────────────────────────────────────────────────── */
        Box(modifier = Modifier.fillMaxSize().padding(top = 64.dp)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(topic.description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 16.sp)
                Spacer(Modifier.height(12.dp))
                RequiredNumber(
                    stringResource(R.string.label_minimum_turns),
                    topic.requiredTurns.toString()
                )
                Spacer(Modifier.height(12.dp))
                RequiredNumber(
                    stringResource(R.string.label_minimum_conversations),
                    topic.requiredConversations.toString()
                )
                Spacer(Modifier.height(12.dp))

                /* ── 역할 버튼 ───────────────────────────────── */
                Text(
                    stringResource(R.string.label_select_role),
                    fontWeight = FontWeight.Medium,
                    fontSize = 16.sp,
                    modifier = Modifier.align(Alignment.Start)
                )
                Spacer(Modifier.height(16.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A null session id makes navigateToSession start a new session in this role.
                    RoleButton(topic.role1, { navController.navigateToSession(topicId, null, topic.role1.id) }, modifier = Modifier.weight(1f))
                    RoleButton(topic.role2, { navController.navigateToSession(topicId, null, topic.role2.id) }, modifier = Modifier.weight(1f))
                }
                Spacer(Modifier.height(36.dp))

                // Declared inside the scrolling Column. rememberSaveable keeps the chosen tab
                // through configuration changes.
                var selectedTab by rememberSaveable { mutableIntStateOf(activeTab) }
                val tabLabels = stringResource(R.string.label_in_progress) to stringResource(R.string.label_completed)
                // Both are null while sessions are missing, and the list check below treats that
                // as empty.
                val ongoingSessions = sessions?.filter { !it.completed }
                val completedSessions = sessions?.filter { it.completed }
                /* ── 탭 ───────────────────────────── */
                TabRow(
                    selectedTabIndex = selectedTab,
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(elevation = 1.dp, shape = RoundedCornerShape(16.dp)),
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.primary
                ) {
                    // The Pair becomes a two-item list. Index 0 is in progress and 1 is completed,
                    // matching the list chosen below.
                    listOf(tabLabels.first, tabLabels.second).forEachIndexed { idx, label ->
                        Tab(
                            selected = selectedTab == idx,
                            onClick = { selectedTab = idx },
                            text = {
                                Text(
                                    text = label,
                                    fontWeight = if (selectedTab == idx) FontWeight.Bold else FontWeight.Normal,
                                    fontSize = 16.sp
                                )
                            }
                        )
                    }
                }

                Spacer(Modifier.height(10.dp))

                /* ── 세션 목록 ───────────────────────────────────── */
                val list = if (selectedTab == 0) ongoingSessions else completedSessions
                // A null or empty list shows a message for that tab instead of cards.
                if (!list.isNullOrEmpty()) {
                    // A plain forEach inside a scrolling Column, so every session card is composed
                    // at once.
                    list.forEach { session ->
                        SessionRow(session,
                            onContinue = { navController.navigateToSession(topic.id, session.id, session.roleId) },
                            onReview = { navController.navigate("review/${session.id}") })
                        Spacer(Modifier.height(10.dp))
                    }
                } else {
                    Text(
                        if (selectedTab == 0) stringResource(R.string.msg_no_session) else stringResource(R.string.msg_no_completed_session),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(vertical = 18.dp)
                    )
                }
            }
        }
    }

    // Composed whether or not a topic exists, covering loading and errors. Retry reloads this
    // topic.
    OverlayHost(
        state = uiState,
        onRetry = { viewModel.loadData(topicId) }
    )
}

/**
 * Builds session/{topicId}?role=… and appends &sessionId=… only for an existing session. For
 * example, topic t1, role r2 and session s9 give session/t1?role=r2&sessionId=s9; with no session
 * it is just session/t1?role=r2.
 */
fun NavController.navigateToSession(topicId: String, sessionId: String?, role: String) {
    navigate("session/$topicId?role=${role}${if (sessionId == null) "" else "&sessionId=${sessionId}"}")
}

/* ───────────────────────────────────────────────────────────────
 * 역할 버튼
 * ───────────────────────────────────────────────────────────── */
@Composable
fun RoleButton(
    role: Role,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    val shape = RoundedCornerShape(16.dp)
    val dark = isSystemInDarkTheme()
    // In dark theme the container is surfaceVariant at 85% alpha, in light theme fully opaque. The
    // content colour is onSurfaceVariant in both.
    val colors = ButtonDefaults.elevatedButtonColors(containerColor = if (dark) MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.85f) else MaterialTheme.colorScheme.surfaceVariant, contentColor = MaterialTheme.colorScheme.onSurfaceVariant)

    // Vibrates first, then runs onClick, so the feedback comes before navigation starts.
    ElevatedButton(
        onClick = { Utils.vibrate(ctx); onClick() },
        modifier = modifier.height(110.dp),
        shape = shape,
        colors = colors
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // role.icon is drawn as large text.
            Text(role.icon, fontSize = 32.sp)
            Spacer(Modifier.height(6.dp))
            Text(role.label, fontSize = 16.sp)
        }
    }
}

/* ───────────────────────────────────────────────────────────────
 * 세션 카드
 * ───────────────────────────────────────────────────────────── */
@Composable
fun SessionRow(
    session: Session,
    onContinue: (String) -> Unit,
    onReview: (String) -> Unit
) {
    // Seconds since the epoch, as the comparison with currentTimeMillis / 1000 below requires.
    val date = if (session.completed) session.completedAt else session.startedAt
    var timeAgo by remember { mutableStateOf(Utils.timeAgo(date)) }
    // ‑‑ 업데이트 루프: 방금 → 1 초, 일반 → 60 초
    LaunchedEffect(date) {
        // Loops until the row leaves composition and the effect is cancelled, and restarts only
        // when date changes.
        while (true) {
            timeAgo = Utils.timeAgo(date)
            // For example, a date 45 s ago counts as recent, so the next refresh comes 1 s later.
            // From 60 s on it waits 60 s.
            val recent = (System.currentTimeMillis() / 1000) - date < 60
            delay(if (recent) 1_000L else 60_000L)
        }
    }
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (session.completed) Color(0xFF2EC877).copy(alpha = 0.1f) else MaterialTheme.colorScheme.secondary.copy(alpha = 0.08f), RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
            // The card names the session's role, not the topic.
            Text(session.role, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            Spacer(Modifier.height(2.dp))
            // In progress shows the time, then current/required turns, with the turns suffix
            // written inline instead of taken from a string resource.
            Text(
                if (!session.completed) "$timeAgo • ${session.currentTurns}/${session.requiredTurns} turns" else timeAgo,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        }
        // Completion decides the button: Continue for unfinished sessions, Review for completed
        // ones, and both pass session.id.
        if (!session.completed) {
            Button(onClick = { onContinue(session.id) }, shape = RoundedCornerShape(12.dp), content = topicContinueLabel)
        } else {
            Button(onClick = { onReview(session.id) }, shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary), content = topicReviewLabel)
        }
    }
}
