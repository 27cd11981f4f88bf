package jalbedor.app

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.SessionRepo
import jalbedor.app.repo.UserRepo
import jalbedor.app.stubs.BackendStub
import jalbedor.app.stubs.scrollTo
import jalbedor.app.stubs.settle
import jalbedor.app.stubs.showing
import jalbedor.app.stubs.speechEngineReady
import jalbedor.app.stubs.viewTexts
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Runs MainActivity as the user does, against the backend stand-in behind a front server of the
 * tests (which can fail on purpose). Constants.API is read once, so api.url is set before any test runs.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppTest {
    // Effects resume on the test's own dispatcher, on this thread, not on the thread that answered.
    @get:Rule
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * The scenario is kept so that a later launch and the teardown close it.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    fun str(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<App>().getString(id, *args)

    fun resources() = ApplicationProvider.getApplicationContext<App>().resources

    fun pressBack() {
        // onActivity runs on the main thread. The settle afterwards lets the back navigation
        // finish.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        settle()
    }

    /** Stores a signed-in user (a fresh one per test) as the intro's sign-in would. */
    fun signIn(name: String? = "Lena", level: String = "A1"): String {
        // A fresh id per test keeps each test's data in the shared backend apart.
        val id = UUID.randomUUID().toString()
        Prefs.user_id = id
        Prefs.device_id = "device-$id"
        Prefs.email = "$id@example.com"
        Prefs.name = name
        Prefs.level = level
        Prefs.loggedIn = true
        // Onboarding would have sent these.
        if (name != null) runBlocking { UserRepo.update(name, Prefs.language, level) }
        return id
    }

    /** The app's deep-link scheme, as the manifest's VIEW intent filter names it. */
    fun scheme(): String {
        val app = ApplicationProvider.getApplicationContext<App>()
        // The scheme is read from the merged manifest, so the tests follow any change to the
        // filter.
        val filters = shadowOf(app.packageManager).getIntentFiltersForActivity(ComponentName(app, MainActivity::class.java))
        return filters.first { it.hasAction(Intent.ACTION_VIEW) }.getDataScheme(0)
    }

    fun launch(link: String? = null): ActivityScenario<MainActivity> {
        // The intro's title and taglines animate without end: the clock moves only when a test says.
        compose.mainClock.autoAdvance = false
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // Without a link the intent has no action or data and starts the app plainly.
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        // Closing the previous scenario keeps only one activity alive per test.
        scenario?.close()
        return ActivityScenario.launch<MainActivity>(intent).also { scenario = it; settle() }
    }

    /** Lets the app's clock run for a while, so effects, animations and navigation go through. */
    fun settle(millis: Long = 1000) = compose.settle(millis)

    /** Waits (up to 10 s) until the text shows, e.g. after a backend answer. */
    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        // The clock doesn't auto-advance, so each poll must move it itself, or nothing on screen
        // changes while waiting.
        compose.mainClock.advanceTimeBy(100)
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun shown(text: String) = compose.onAllNodes(showing(text)).fetchSemanticsNodes().isNotEmpty()

    fun assertShown(text: String) = assertTrue("shows $text", shown(text))

    fun assertNotShown(text: String) = assertTrue("doesn't show $text", !shown(text))

    /** Clicks the first node showing the text or described by it, then lets the app settle. */
    fun tap(text: String, settleMillis: Long = 1000) {
        // Several nodes may match, for example a label and an icon description, and the first one
        // is taken.
        compose.onAllNodes(showing(text)).onFirst().performClick()
        settle(settleMillis)
    }

    /** Swipes the list row showing the text left to uncover Delete, and taps it. */
    fun deleteRow(text: String) {
        // A left swipe uncovers the Delete button, which only appears once settle has let the
        // swipe finish.
        compose.onAllNodesWithText(text).onFirst().performTouchInput { swipeLeft() }
        settle()
        tap(str(R.string.btn_delete))
    }

    /** The text that the share chooser, the activity started last, shares. */
    fun sharedText(): String {
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<App>()).nextStartedActivity
        // The chooser wraps the real send intent in EXTRA_INTENT, and the text is on that inner
        // intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /** Texts drawn by Android views (the session's chat bubbles), which Compose doesn't see. */
    fun viewTexts(): List<String> {
        var texts = emptyList<String>()
        // The views are read on the main thread, inside onActivity.
        scenario!!.onActivity { texts = viewTexts(it.window.decorView) }
        return texts
    }

    /** Waits (up to 10 s) until a chat bubble shows the text in full (bubbles type their text out), or is exactly it. */
    fun waitForChat(text: String, exact: Boolean = false) = compose.waitUntil(10_000) {
        // Each poll moves the clock 200 ms so the bubble can go on typing its text.
        settle(200)
        viewTexts().any { if (exact) it == text else text in it }
    }

    /** Scrolls the screen down until the text is wholly in view, as a user does. */
    fun scrollTo(text: String, substring: Boolean = false) = compose.scrollTo(text, substring)

    /** The speech engine reports ready, as a device's engine would. */
    fun ttsReady() = speechEngineReady()

    /** A session of the user run through the app's own repo: started and, unless [replies] is 0, answered and completed. */
    fun playSession(userId: String, topicId: String, role: String, replies: List<String> = listOf("Ja, bitte.", "Nein, danke.")): String =
        runBlocking {
            // If start fails, the cast throws and fails the test at this point.
            val sessionId = (SessionRepo.start(userId, topicId, role) as ApiResponse.Ok).data.turn.sessionId
            replies.forEach { SessionRepo.reply(sessionId, it) }
            // With no replies the session is left started and not completed.
            if (replies.isNotEmpty()) SessionRepo.complete(sessionId, userId, "device-$userId")
            sessionId
        }

    private var writes: ObserverHandle? = null

    /**
     * Announces state written outside composition, as Compose's own announcer does on a device: that
     * one is started once per process and runs on the looper of the first test only.
     */
    @Before
    fun announceWrites() {
        val main = Handler(Looper.getMainLooper())
        // Each write posts a notification to the main looper, so state written in effects or
        // callbacks recomposes in this test as well.
        writes = Snapshot.registerGlobalWriteObserver { main.post { Snapshot.sendApplyNotifications() } }
    }

    @After
    fun close() {
        // The observer is disposed so that observers don't pile up from test to test.
        writes?.dispose()
        scenario?.close()
        // The fault is reset so the next test's calls reach the backend again.
        fault = null
        System.clearProperty("signin.email")
    }

    companion object {
        val backend = BackendStub()

        /** When set, the front answers every call with this status and a plain-text page; 0 drops the connection. */
        var fault: Int? = null

        /**
         * Port 0 lets the system choose a free loopback port.
         */
        private val front = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                when (val status = fault) {
                    null -> backend.handle(ex)
                    // Closing the exchange without answering drops the connection, which the app
                    // reports with its connection message.
                    0 -> ex.close()
                    else -> {
                        val page = "Service unavailable".toByteArray()
                        // The exact length is sent so the client reads the page as a complete
                        // response.
                        ex.sendResponseHeaders(status, page.size.toLong())
                        ex.responseBody.use { it.write(page) }
                    }
                }
            }
            start()
            // This runs when the companion is first initialised, which is before any test body, so
            // Constants.API sees this address.
            System.setProperty("api.url", "http://127.0.0.1:${address.port}")
        }
    }
}
