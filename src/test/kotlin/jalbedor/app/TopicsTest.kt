/*
 * Checks the topics list after two completed café sessions. Status tabs must filter topics by
 * completion, and Prefs must be filled from the loaded user: plan Free and 2 sessions. The points
 * label opens the profile and the overflow menu opens completed sessions with Review. A topic
 * opens its role selection. A 503 on load must show the API error with a retry that succeeds once
 * the fault is cleared.
 */
package jalbedor.app

import org.junit.Assert.assertEquals
import org.junit.Test

class TopicsTest : AppTest() {
    @Test
    fun topicsLoadWithTabsAndOpenProfileSessionsAndTopic() {
        val id = signIn()
        // Two completed café sessions put the café topic in the completed tab, since the backend
        // counts a topic completed once its completed sessions reach required_conversations.
        repeat(2) { playSession(id, "cafe", "guest") }
        launch()
        waitForText("At the bakery")
        assertShown("Food and drink")
        assertShown("Travel")
        assertShown("1/5")
        assertNotShown("At the café")
        assertEquals("Free", Prefs.plan!!.name)
        // The backend's sessions count is the number of the user's completed sessions, here 2.
        assertEquals(2, Prefs.sessions)

        tap(str(R.string.label_topic_completed))
        assertShown("At the café")
        assertNotShown("At the bakery")
        tap(str(R.string.label_topic_all))
        assertShown("At the café")
        assertShown("At the bakery")

        // The points label is built the same way as the app builds it, with the plural for
        // Prefs.points and the number formatted by Utils.formatNumber, so the tap finds it
        // exactly.
        tap(resources().getQuantityString(R.plurals.points, Prefs.points, Utils.formatNumber(Prefs.points)))
        waitForText(str(R.string.label_stat_points))
        tap(str(R.string.nav_topics))
        waitForText("At the bakery")
        tap("More options")
        tap(str(R.string.menu_session_completed))
        waitForText("At the café")
        assertShown(str(R.string.btn_review))
        pressBack()
        waitForText("At the bakery")
        tap("At the bakery")
        waitForText(str(R.string.label_select_role))
    }

    @Test
    fun failedLoadOffersRetry() {
        signIn()
        fault = 503
        launch()
        waitForText(str(R.string.msg_err_api))
        // Clearing the fault before the tap makes the retry succeed, showing that the retry really
        // reloads.
        fault = null
        tap(str(R.string.btn_try_again))
        waitForText("At the bakery")
    }
}
