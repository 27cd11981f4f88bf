/*
 * Checks deep links in both ways the app can receive them: at launch, and delivered to an already
 * running activity. The open link shows the topics. A session link either starts a new session for
 * the topic and role, or, when it carries a sessionId, reopens a session that was already played.
 */
package jalbedor.app

import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test

class DeepLinkTest : AppTest() {
    @Test
    fun openShowsTopicsAndALinkWhileRunningIsFollowed() {
        signIn()
        val running = launch("${scheme()}://open")
        waitForText("At the bakery")

        // This link reaches the running activity through onNewIntent instead of a fresh launch,
        // and the train session's first line must still appear.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("${scheme()}://session?topicId=train&role=traveller"))
        running.onActivity {
            val started = it.intent
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, link)
            // ActivityScenario knows its activity by the intent that started it.
            it.intent = started
        }
        waitForChat("Guten Tag, wohin möchten Sie fahren?")
    }

    @Test
    fun sessionLinkStartsOrOpensASession() {
        val id = signIn()
        launch("${scheme()}://session?topicId=train&role=traveller")
        waitForChat("Guten Tag, wohin möchten Sie fahren?")

        val sessionId = playSession(id, "bakery", "baker", replies = listOf("Ja, wir haben noch zwei."))
        // The sessionId makes the app reopen the session played through the repo. Its chat
        // therefore shows the learner's reply followed by the partner's next line.
        launch("${scheme()}://session?topicId=bakery&role=baker&sessionId=$sessionId")
        waitForChat("Ja, wir haben noch zwei.")
        waitForChat("Dann nehme ich sechs Brötchen.")
    }
}
