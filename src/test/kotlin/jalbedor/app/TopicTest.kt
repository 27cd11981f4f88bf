/*
 * Checks the topic detail screen for a topic with sessions in both states. It expects the
 * description and minimum labels, Continue into the open session's chat, and Review from the
 * completed tab back to the detail screen. Tapping a role then starts a fresh session with that
 * role's opening line.
 */
package jalbedor.app

import org.junit.Test

class TopicTest : AppTest() {
    @Test
    fun topicShowsDetailsSessionTabsAndRolesStartNewSessions() {
        val id = signIn()
        playSession(id, "bakery", "customer", replies = emptyList())
        // The baker session is played with the default replies and ends completed, while the
        // customer session, without replies, stays open for Continue.
        playSession(id, "bakery", "baker")
        launch()
        waitForText("At the bakery")
        tap("At the bakery")
        waitForText(str(R.string.label_select_role))
        assertShown("Buy bread and rolls and pay.")
        assertShown(str(R.string.label_minimum_turns))
        assertShown(str(R.string.label_minimum_conversations))

        tap(str(R.string.btn_continue))
        waitForChat("Guten Morgen! Was darf es sein?")
        pressBack()
        tap(str(R.string.label_completed))
        // The completed tab offers no Continue, since only open sessions can be resumed.
        assertNotShown(str(R.string.btn_continue))
        tap(str(R.string.btn_review))
        waitForText(str(R.string.label_review_session_summary))
        pressBack()
        waitForText(str(R.string.label_select_role))

        tap("Baker")
        waitForChat("Hallo! Haben Sie noch Roggenbrot?")
        // Starting a session records only the partner's opening turn, so progress reads 1 of the
        // topic's 4 required turns.
        assertShown(str(R.string.label_progress_turns, 1, 4))
    }
}
