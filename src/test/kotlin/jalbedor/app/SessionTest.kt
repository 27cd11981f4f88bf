/*
 * Runs live sessions opened by deep link against the backend stub. It checks that the partner's
 * lines are spoken, that an option tap speaks it and toasts its translation, and that typed
 * replies get an answer. It also checks that Done is refused until enough turns are taken, that A0
 * replies are matched to the partner's line, and that a failed reply is resent on retry. The last
 * test covers copy, share, mute and speech input with Auto-send.
 */
package jalbedor.app

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import jalbedor.app.stubs.hear
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SessionTest : AppTest() {
    /**
     * Switches to keyboard input, types the text and sends it, letting the app settle after each
     * tap.
     */
    private fun reply(text: String) {
        tap("Keyboard")
        compose.onNode(hasSetTextAction()).performTextInput(text)
        tap("Send")
    }

    @Test
    fun partnerSpeaksOptionsHelpAndRepliesLeadToTheReview() {
        val tts = ttsReady()
        signIn()
        launch("${scheme()}://session?topicId=bakery&role=customer")
        waitForChat("Guten Morgen! Was darf es sein?")
        assertTrue(tts.spokenTextList.contains("Guten Morgen! Was darf es sein?"))

        tap("Vier Brötchen, bitte.")
        // Tapping an option speaks it aloud and shows its English translation as a toast.
        assertEquals("Vier Brötchen, bitte.", tts.lastSpokenText)
        assertEquals("Four rolls, please.", ShadowToast.getTextOfLatestToast())

        reply("wie viel kostet das")
        // The reply typed without punctuation shows in its bubble with a question mark added.
        waitForChat("wie viel kostet das?")
        waitForChat("Gern. Sonst noch etwas?")
        assertShown(str(R.string.label_progress_turns, 3, 4))
        tap("Done")
        // Done while the progress label is still formatted with 3 and 4 does not end the session.
        // Instead it shows the message that more turns are needed.
        assertShown(str(R.string.msg_more_turns_to_complete))

        reply("Nein, danke.")
        waitForChat("Das macht vier Euro zwanzig.")
        assertShown(str(R.string.label_completed_turns, 5, 4))
        // Once the label switches to the completed form with 5 and 4, Done opens the review
        // summary.
        tap("Done")
        waitForText(str(R.string.label_review_session_summary))
    }

    @Test
    fun a0RepliesAreMatchedToThePartnersLine() {
        signIn(level = "A0")
        launch("${scheme()}://session?topicId=cafe&role=guest")
        waitForChat("Guten Tag! Was möchten Sie trinken?")
        // At level A0 the option shown at A1 does not appear.
        assertNotShown("Einen Kaffee, bitte.")
        reply("guten tag! was möchten sie trinken")
        // The learner's bubble (no translation under it) holds the partner's spelling.
        waitForChat("Guten Tag! Was möchten Sie trinken?", exact = true)
    }

    @Test
    fun failedReplyIsSentAgainOnRetry() {
        signIn()
        launch("${scheme()}://session?topicId=bakery&role=customer")
        waitForChat("Guten Morgen! Was darf es sein?")
        // From here the front server answers every call with 503, so this reply fails and the API
        // error shows. The fault is cleared before Try again is tapped.
        fault = 503
        reply("Vier Brötchen, bitte.")
        waitForText(str(R.string.msg_err_api))
        fault = null
        tap(str(R.string.btn_try_again))
        waitForChat("Gern. Sonst noch etwas?")
        // The retry resends the pending reply instead of adding it again, so exactly one bubble
        // holds it.
        assertEquals(1, viewTexts().count { it == "Vier Brötchen, bitte." })
    }

    @Test
    fun copyShareMuteAndAutoSend() {
        val tts = ttsReady()
        signIn()
        val app = ApplicationProvider.getApplicationContext<App>()
        // Granting microphone permission up front lets Speak now start listening without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        launch("${scheme()}://session?topicId=bakery&role=customer")
        waitForChat("Guten Morgen! Was darf es sein?")

        tap("More Options")
        tap("Copy Conversation")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied conversation starts with the topic name and level.
        assertTrue(clip.startsWith("At the bakery • A1"))
        assertTrue("Guten Morgen! Was darf es sein?" in clip)
        assertEquals(str(R.string.msg_copied), ShadowToast.getTextOfLatestToast())

        tap("More Options")
        tap("Share Conversation")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue("Guten Morgen" in chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!)

        tap("More Options")
        tap(str(R.string.menu_not_muted))
        tts.clearLastSpokenText()
        tap("Vier Brötchen, bitte.")
        // After the mute item is tapped, an option tap speaks nothing, so the engine's last spoken
        // text stays null after being cleared.
        assertEquals(null, tts.lastSpokenText)

        tap("More Options")
        tap("Auto-send")
        tap(str(R.string.label_speak_now))
        hear("ich hätte gern ein Vollkornbrot")
        // With Auto-send on, the heard phrase is sent without tapping Send, and the partner
        // answers it.
        waitForChat("ich hätte gern ein Vollkornbrot")
        waitForChat("Gern. Sonst noch etwas?")
    }
}
