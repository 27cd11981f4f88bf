/*
 * Suspends while the pager animates its scroll to the given page.
 */
package jalbedor.app.screen

import androidx.compose.foundation.pager.PagerState

suspend fun animateToPage(
    pagerState: PagerState,
    page: Int,
) {
    pagerState.animateScrollToPage(page)
}
