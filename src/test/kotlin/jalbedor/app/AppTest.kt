package jalbedor.app

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.test.StandardTestDispatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import jalbedor.app.stubs.BackendStub
import java.util.UUID
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Runs MainActivity against one backend stand-in per test run; Sx.API is read once, so the
 * stand-in and api.url are set up before any test touches the app.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    // Effects resume on the test's own dispatcher, on this thread, not on the thread that answered.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    private var scenario: ActivityScenario<MainActivity>? = null

    /** Stores a signed-in user (a fresh one per test) as the intro's sign-in would. */
    fun signIn(name: String? = "Lena", level: String = "A1"): String {
        val id = UUID.randomUUID().toString()
        Px.user_id = id
        Px.device_id = "device-$id"
        Px.email = "$id@example.com"
        Px.name = name
        Px.level = level
        Px.loggedIn = true
        return id
    }

    fun launch(intent: Intent? = null): ActivityScenario<MainActivity> {
        // The intro's title and taglines animate without end: the clock moves only when a test says.
        compose.mainClock.autoAdvance = false
        return (if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch<MainActivity>(intent))
            .also { scenario = it; settle() }
    }

    /** Lets the app's clock run for a while, so effects, animations and navigation go through. */
    fun settle(millis: Long = 1000) {
        compose.mainClock.advanceTimeBy(millis)
        compose.waitForIdle()
    }

    /** Waits (up to 10 s) until the text shows, e.g. after a backend answer. */
    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    @After
    fun close() {
        scenario?.close()
    }

    companion object {
        val backend: BackendStub = BackendStub().start().also { System.setProperty("api.url", it.url) }
    }
}
