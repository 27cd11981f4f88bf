/*
 * Checks the sessions screen reached through the topics screen's overflow menu. It sets up one
 * session in progress and one completed, then expects the learning tab to list only the first,
 * with Continue reopening its chat. The completed tab must list only the second, with Review
 * opening its summary.
 */
package jalbedor.app

import org.junit.Test

class SessionsTest : AppTest() {
    @Test
    fun sessionsListsBothTabsWithContinueAndReview() {
        val id = signIn()
        // With no replies the bakery session stays in progress, while the neighbours session,
        // played with the default replies, is the one the completed tab must show.
        playSession(id, "bakery", "customer", replies = emptyList())
        playSession(id, "neighbours", "newcomer")
        launch()
        waitForText("At the bakery")
        tap("More options")
        tap(str(R.string.menu_session_learning))
        waitForText("At the bakery")
        assertNotShown("New neighbours")
        tap(str(R.string.btn_continue))
        waitForChat("Guten Morgen! Was darf es sein?")
        pressBack()

        // Back returns to the sessions screen with the learning tab still selected, so the
        // completed tab has to be tapped before its list is checked.
        tap(str(R.string.label_completed))
        waitForText("New neighbours")
        assertNotShown("At the bakery")
        tap(str(R.string.btn_review))
        waitForText(str(R.string.label_review_session_summary))
    }
}
