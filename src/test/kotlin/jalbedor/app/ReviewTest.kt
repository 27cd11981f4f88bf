/*
 * Plays a bakery session through the repo, then reaches its review from the topic through
 * Completed and Review. It walks the review's sections in order: summary with rating and earned
 * points, vocabulary, grammar, mistakes, suggestions and conversation. It then checks Listen to
 * all and Stop against the stub speech engine, Copy all against the clipboard and a toast, Share
 * all against the chooser, and that back returns to role selection.
 */
package jalbedor.app

import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ReviewTest : AppTest() {
    @Test
    fun reviewShowsTheSessionListensCopiesSharesAndGoesBack() {
        val tts = ttsReady()
        val id = signIn()
        playSession(id, "bakery", "customer", replies = listOf("vier Brötchen, bitte", "Nein, danke."))
        launch()
        waitForText("At the bakery")
        tap("At the bakery")
        tap(str(R.string.label_completed))
        tap(str(R.string.btn_review))
        waitForText(str(R.string.label_review_session_summary))
        assertShown(str(R.string.label_rating))
        assertShown("50")
        assertShown(str(R.string.label_earned_points))
        scrollTo(str(R.string.label_review_vocabulary))
        assertShown("Morgen")
        scrollTo(str(R.string.label_session_grammar))
        scrollTo(str(R.string.label_review_mistakes))
        // The mistakes section shows the learner's reply as typed, next to its corrected form.
        assertShown("vier Brötchen, bitte")
        assertShown("Vier Brötchen, bitte.")
        scrollTo(str(R.string.label_review_suggestions))
        assertShown("• Ich hätte gern ein Vollkornbrot.")
        scrollTo(str(R.string.label_review_conversations))

        // Turn by turn, 250 ms apart; Stop ends it before the last.
        tap("Listen to all", settleMillis = 300)
        assertEquals("Guten Morgen! Was darf es sein?", tts.spokenTextList[2])
        tap("Stop")
        // Once Stop is tapped, no further utterance is added even after two more seconds. The
        // engine reports stopped and the button reads Listen to all again.
        val spoken = tts.spokenTextList.size
        settle(2000)
        assertTrue(tts.isStopped)
        assertShown("Listen to all")
        assertEquals(spoken, tts.spokenTextList.size)

        val app = ApplicationProvider.getApplicationContext<App>()
        tap("Copy all")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text
        // Copied turns each start with an emoji and the speaker's name: the app's assistant name
        // for the partner, and the Prefs name for the learner. The turn text follows, and a blank
        // line separates turns. The learner's turn holds the reply as typed.
        assertTrue(clip.startsWith("🤖 ${str(R.string.ai_name)}\nGuten Morgen! Was darf es sein?\n\n🧑‍🎓 Lena\nvier Brötchen, bitte"))
        assertEquals(str(R.string.msg_copied), ShadowToast.getTextOfLatestToast())
        tap("Share all")
        // Share all hands the chooser exactly the text that Copy all put on the clipboard.
        assertEquals(clip.toString(), sharedText())
        scrollTo("Das macht vier Euro zwanzig.")

        pressBack()
        // Back leaves the review for the topic's role selection screen.
        waitForText(str(R.string.label_select_role))
    }
}
