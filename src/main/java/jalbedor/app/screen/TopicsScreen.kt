/*
 * Lists conversation topics from TopicsViewModel under a header with the level, the points, the
 * session menu and a completion progress bar. The TabRow and the HorizontalPager read and drive
 * one PagerState, so the selected tab and the visible page are always the same index. While topics
 * are null, a placeholder list of category headers and card rows is drawn instead. Once loaded,
 * each page filters the topics, groups them by category under sticky headers and lays them out in
 * rows of two or three columns through TopicRowItem.
 */
package jalbedor.app.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import jalbedor.app.Prefs
import jalbedor.app.compose.common.OverlayHost
import jalbedor.app.compose.common.universalBackground
import jalbedor.app.compose.topic.CategoryHeader
import jalbedor.app.compose.topic.CategoryHeaderPlaceholder
import jalbedor.app.compose.topic.PointDisplay
import jalbedor.app.compose.topic.SessionMenu
import jalbedor.app.compose.topic.TopicCardPlaceholder
import jalbedor.app.viewmodel.TopicsViewModel
import jalbedor.app.viewmodel.UiState
import kotlinx.coroutines.launch

/** 주제 목록 화면 리소스를 만든다. */
val loadingRolePlayDescription: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.msg_topic_role_play_description),
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        fontSize = 15.sp
    )
}

/**
 * Same content and style as loadingRolePlayDescription. The text is onSurface at 80% alpha, a
 * slightly muted colour that follows light and dark themes.
 */
val rolePlayDescription: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.msg_topic_role_play_description),
        modifier = Modifier.padding(12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
        fontSize = 15.sp
    )
}

val topicsSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * Screen that displays available conversation topics with a 3-tab layout:
 *   Tab 1 – uncompleted topics
 *   Tab 2 – completed topics
 *   Tab 3 – all topics
 *
 * Swiping horizontally between tabs is supported via [HorizontalPager],
 * and tapping a tab label also navigates to that page.
 */
@Composable
fun TopicsScreen(
    model: TopicsViewModel = viewModel(),
    navController: NavController
) {
    val uiState by model.state.collectAsState()
    // Null until the state is Ready, which selects the placeholder layout below.
    val topics = (uiState as? UiState.Ready)?.data?.topics
    // Three columns from 600 dp of screen width, two below that. For example, 411 dp gives 2.
    val columns = if (LocalConfiguration.current.screenWidthDp >= 600) 3 else 2

    // ── Tab setup ────────────────────────────────────────────────────────────
    val tabTitles = listOf(
        stringResource(R.string.label_topic_to_do),
        stringResource(R.string.label_topic_completed),
        stringResource(R.string.label_topic_all)
    )
    // While topics are null the counts fall back to 0 completed out of 1, so the bar reads 0/1
    // with an empty track during loading.
    val completedCount = topics?.count { it.completed } ?: 0
    val totalCount     = topics?.size ?: 1
    // Guards the division when the loaded list is empty and totalCount is 0. The fraction is then
    // 0.
    val progressFraction = if (totalCount > 0) completedCount.toFloat() / totalCount else 0f
    val coroutineScope = rememberCoroutineScope()
    // One PagerState shared by the tabs and the pager. The page count follows the three tab
    // titles.
    val pagerState = rememberPagerState(pageCount = { tabTitles.size })

    Column(modifier = Modifier.fillMaxSize().universalBackground()) {

        // ── Top bar (Level + Points + Session Menu) ───────────────────────────
        Column(modifier = Modifier.fillMaxWidth().zIndex(2f)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 12.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Role Play Level on the left
                Text(
                    text = stringResource(R.string.label_role_play_level, Prefs.level),
                    fontSize = 22.sp, fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 2.dp)
                )

                // Points on the right
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Level and points are read from Prefs and not from uiState, so this header does
                    // not wait for topics to load.
                    PointDisplay(points = Prefs.points) { navController.navigate("profile") }
                    Spacer(Modifier.width(8.dp))
                    // Both menu entries open the sessions screen and pick its starting tab through
                    // the activeTab route argument.
                    SessionMenu(
                        onManageClick = { navController.navigate("sessions?activeTab=0") },
                        onHistoryClick = { navController.navigate("sessions?activeTab=1") }
                    )
                }
            }

            // Topic completion progress bar
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 4.dp, end = 12.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // progress is a lambda, so the bar reads the fraction when it draws. For example,
                // 3 of 12 completed gives 0.25.
                LinearProgressIndicator(
                    progress = { progressFraction },
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 7.dp),
                    color = Color(0xFF23E654),
                    trackColor = ProgressIndicatorDefaults.linearTrackColor,
                    strokeCap = ProgressIndicatorDefaults.LinearStrokeCap
                )
                Spacer(Modifier.width(10.dp))
                // The raw counts beside the bar, for example 3/12.
                Text(
                    text = "$completedCount/$totalCount",
                    fontSize = 13.sp,
                    color = MaterialTheme.colorScheme.primary
                )
            }

            // ── Tabs ─────────────────────────────────────────────────────────────
            TabRow(
                selectedTabIndex = pagerState.currentPage
            ) {
                // A tab tap animates the pager in a coroutine, and the pager's currentPage then
                // marks that tab as selected.
                tabTitles.forEachIndexed { index, title ->
                    Tab(
                        selected = pagerState.currentPage == index,
                        onClick = {
                            coroutineScope.launch { pagerState.animateScrollToPage(index) }
                        },
                        text = {
                            Text(
                                title,
                                fontSize = 16.sp,
                                fontWeight = if (pagerState.currentPage == index) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    )
                }
            }
        }

        // ── Main Content ─────────────────────────────────────────────────────────
        if (topics == null) {
            // Placeholder while loading: the description, then 2 fake categories, each with 2 rows
            // of columns cards.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                item(content = loadingRolePlayDescription)
                items(2) {
                    CategoryHeaderPlaceholder()
                    repeat(2) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 4.dp, vertical = 2.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Uses the same column count as the loaded grid, so placeholders split
                            // the width the same way.
                            repeat(columns) {
                                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                                    TopicCardPlaceholder()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                // Pick the topics shown on the current tab.
                val filtered = when (page) {
                    // Page 0 shows unfinished topics, 1 finished ones and 2 all of them. With
                    // three pages, the else branch is never reached.
                    0 -> topics.filter { !it.completed }
                    1 -> topics.filter { it.completed }
                    2 -> topics
                    else -> topics
                }

                // Only the completed tab has an empty-state message. An empty to-do or all page
                // still shows the description, with no categories.
                if (filtered.isEmpty() && page == 1) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.msg_no_completed_topic_yet),
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Medium,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    // Group topics by category and emit spectator banner as a normal item first.
                    val grouped = filtered.groupBy { it.categoryName }

                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp)
                    ) {
                        // The description is the first item on every page.
                        item(content = rolePlayDescription)

                        // groupBy keeps first-appearance order, so categories follow the order of
                        // their first topic in the filtered list.
                        grouped.forEach { (category, categoryTopics) ->
                            // ── Category separator (skip before the first group) ──────────
                            if (category != grouped.keys.first()) {
                                // A divider goes before every category except the first, found by
                                // comparing with the first key.
                                item {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(vertical = 2.dp),
                                        thickness = DividerDefaults.Thickness,
                                        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
                                    )
                                }
                            }
                            // stickyHeader keeps the category name pinned at the top while its
                            // rows scroll beneath it.
                            stickyHeader { CategoryHeader(name = category) }
                            
                            // Topics are split into rows of columns items. For example, 5 topics
                            // in 2 columns give rows of 2, 2 and 1.
                            val rows = categoryTopics.chunked(columns)
                            // Each row is keyed by its first topic's id, so row keys within a page
                            // stay distinct as long as topic ids are.
                            items(
                                count = rows.size,
                                key = { idx -> rows[idx].first().id },
                                contentType = { null }
                            ) { rowIndex ->
                                TopicRowItem(this, rowIndex, rows, columns, navController)
                            }
                        }
                    }
                }
            }
        }
    }

    // Status / error overlays
    OverlayHost(uiState, customLoading = true) { model.loadData() }

}
