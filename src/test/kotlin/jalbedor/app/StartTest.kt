/*
 * Checks which screen the app opens on for each sign-in state, and what start-up sets up. Signed
 * out leads to the intro, and signed in without a name leads to onboarding. With a name, the test
 * drives the process lifecycle to background and back, expects speech to stop and the foreground
 * flag to follow, then walks the bottom bar through all four tabs and back to topics.
 */
package jalbedor.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun signedOutShowsTheIntro() {
        launch()
        assertShown(str(R.string.btn_google_login))
    }

    @Test
    fun signedInWithoutNameShowsOnboarding() {
        signIn(name = null)
        launch()
        assertShown(str(R.string.label_get_started))
    }

    @Test
    fun startSetsUpSpeechAndTheBottomBarSwitchesScreens() {
        val tts = ttsReady()
        // The speech engine must be set to German once it is ready, and App.ttsReady must reflect
        // that.
        assertEquals(Locale.GERMANY, tts.currentLanguage)
        assertTrue(App.ttsReady)
        signIn()
        launch()
        // The process going to the background and back, as ProcessLifecycleOwner reports it.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // CREATED is the state ProcessLifecycleOwner reports once the app leaves the foreground;
        // speech must stop there.
        process.currentState = Lifecycle.State.CREATED
        assertFalse(App.inst.isInForeground)
        assertTrue(tts.isStopped)
        process.currentState = Lifecycle.State.RESUMED
        assertTrue(App.inst.isInForeground)
        // A1 is the level a new backend user has, so the topics header shows it after returning to
        // the foreground.
        waitForText(str(R.string.label_role_play_level, "A1"))
        tap(str(R.string.nav_leaderboard))
        assertShown(str(R.string.label_ranking_last_3_days))
        tap(str(R.string.nav_profile))
        waitForText(str(R.string.label_stat_points))
        tap(str(R.string.nav_settings))
        assertShown(str(R.string.label_your_email))
        tap(str(R.string.nav_topics))
        waitForText(str(R.string.label_role_play_level, "A1"))
    }
}
