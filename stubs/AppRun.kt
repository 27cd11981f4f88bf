// The host for ./run.sh: Robolectric stands in for the device and this class for the user's hand.
// It starts the backend stand-in, points api.url at it, launches MainActivity and plays the steps
// of the system property run.steps (one per line): link:URI opens a deep link, tap:TEXT clicks
// what shows TEXT, type:LABEL=TEXT types into the field labelled LABEL (the only field when LABEL
// is empty), back presses Back, scroll:TEXT scrolls until TEXT is wholly in view, swipe:TEXT swipes
// left on what shows TEXT, slide:N=VALUE sets the Nth slider on screen, switch:N flips the Nth
// switch, allow answers the last permission request with Allow, say:TEXT lets the listening speech
// recognizer hear TEXT. The speech engine reports ready at start, as a device's does. After the
// start and after each step it lets the app settle, prints the texts on screen, what was shown in a
// toast, spoken or opened since the step before, and saves a screenshot under target/run/.
package jalbedor.app.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.test.StandardTestDispatcher
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import jalbedor.app.App
import jalbedor.app.MainActivity
import java.io.File
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppRun {
    @get:Rule
    // Effects resume on the test's own dispatcher, on this thread, not on the thread that answered.
    val compose = createEmptyComposeRule(StandardTestDispatcher())

    @Test
    fun run() {
        val backend = BackendStub().start()
        System.setProperty("api.url", backend.url)
        // The intro's title and taglines animate without end, so the clock is moved by hand.
        compose.mainClock.autoAdvance = false
        speech = speechEngineReady()
        var scenario = ActivityScenario.launch(MainActivity::class.java)
        val steps = System.getProperty("run.steps").orEmpty().lines().filter { it.isNotBlank() }
        show(scenario, 0, "start")
        steps.forEachIndexed { i, step ->
            when {
                step.startsWith("link:") -> {
                    scenario.close()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(step.removePrefix("link:")))
                        .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
                    scenario = ActivityScenario.launch(intent)
                }
                step.startsWith("tap:") -> compose.onAllNodes(showing(step.removePrefix("tap:"))).onFirst().performClick()
                step.startsWith("type:") -> {
                    val (label, text) = step.removePrefix("type:").split("=", limit = 2)
                    val field = if (label.isEmpty()) hasSetTextAction() else hasSetTextAction() and hasText(label)
                    compose.onAllNodes(field).onFirst().performTextReplacement(text)
                }
                step == "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                step.startsWith("scroll:") -> compose.scrollTo(step.removePrefix("scroll:"))
                step.startsWith("swipe:") -> compose.onAllNodes(hasText(step.removePrefix("swipe:"))).onFirst().performTouchInput { swipeLeft() }
                step.startsWith("slide:") -> {
                    val (n, value) = step.removePrefix("slide:").split("=", limit = 2)
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[n.toInt() - 1]
                        .performSemanticsAction(SemanticsActions.SetProgress) { it(value.toFloat()) }
                }
                step.startsWith("switch:") -> compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch))[
                    step.removePrefix("switch:").toInt() - 1].performClick()
                step == "allow" -> scenario.onActivity { activity ->
                    val request = shadowOf(activity).lastRequestedPermission
                    shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
                step.startsWith("say:") -> hear(step.removePrefix("say:"))
                else -> error("unknown step: $step")
            }
            show(scenario, i + 1, step)
        }
        scenario.close()
        backend.stop()
    }

    private lateinit var speech: ShadowTextToSpeech
    private var toasts = 0
    private var spoken = 0

    /** What the app showed in a toast, spoke or opened since the last call, a line each. */
    private fun outputs(): List<String> {
        val lines = mutableListOf<String>()
        if (ShadowToast.shownToastCount() > toasts) lines += "toast: ${ShadowToast.getTextOfLatestToast()}"
        toasts = ShadowToast.shownToastCount()
        lines += speech.spokenTextList.drop(spoken).filter { it.isNotEmpty() }.map { "spoken: $it" }
        spoken = speech.spokenTextList.size
        val app = ApplicationProvider.getApplicationContext<App>()
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { intent ->
            // A chooser shows the text that it shares.
            val shared = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT)
            lines += "opened: ${intent.action} ${(shared ?: intent.dataString).orEmpty().replace("\n", " | ")}"
        }
        return lines
    }

    /** Lets the app settle (the texts stay the same for a while), then prints them and a screenshot. */
    private fun show(scenario: ActivityScenario<MainActivity>, n: Int, step: String) {
        var last = emptyList<String>()
        for (round in 0 until 40) {
            Thread.sleep(100)
            compose.mainClock.advanceTimeBy(250)
            compose.waitForIdle()
            val now = texts().fold(listOf<String>()) { acc, t -> if (acc.lastOrNull() == t) acc else acc + t }
            if (now == last && round >= 4) break
            last = now
        }
        val png = File("target/run/step-$n.png").absoluteFile.also { it.parentFile.mkdirs() }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        var views = emptyList<String>()
        scenario.onActivity { activity -> views = viewTexts(activity.window.decorView).map { "<$it>" } }
        println("== $n $step\n" + (last + views + outputs()).joinToString("\n") { "  $it" } + "\n  [screenshot $png]")
    }

    private fun texts(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { walk(it) }

    private fun walk(node: SemanticsNode): List<String> {
        val config = node.config
        val own = listOfNotNull(
            config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
        )
        return own + node.children.flatMap { walk(it) }
    }
}

/** What shows the text, in its words or its content description. */
fun showing(text: String, substring: Boolean = false) = hasText(text, substring) or hasContentDescription(text, substring)

/** Texts drawn by Android views (the session's chat bubbles), which the Compose tree doesn't hold. */
fun viewTexts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The speech engine reports ready, with one German voice, as a device's engine does. */
fun speechEngineReady(): ShadowTextToSpeech {
    ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY)
    val tts = App.tts!!
    tts.setVoice(Voice("de-de-1", Locale.GERMANY, Voice.QUALITY_HIGH, Voice.LATENCY_LOW, false, null))
    return shadowOf(tts).also { it.onInitListener.onInit(TextToSpeech.SUCCESS) }
}

/** The listening speech recognizer hears the text and reports it as its best match. */
fun hear(text: String) = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
    putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
})

/** Lets the app's clock run for a while, so effects, animations and navigation go through. */
fun ComposeTestRule.settle(millis: Long = 1000) = repeat((millis / 100).toInt()) {
    mainClock.advanceTimeBy(100)
    waitForIdle()
}

/** Scrolls the screen down, half a screen at a time, until the text is wholly in view, as a user does. */
fun ComposeTestRule.scrollTo(text: String, substring: Boolean = false) {
    repeat(20) {
        val nodes = onAllNodes(showing(text, substring)).fetchSemanticsNodes()
        // Bounds in root are clipped to what shows.
        if (nodes.any { !it.boundsInRoot.isEmpty && it.boundsInRoot.height >= it.size.height - 1 }) return
        onAllNodes(hasScrollAction()).onFirst().performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 400f) }
        // Until the scroll comes to rest, a tap would only stop it.
        settle()
    }
    throw AssertionError("$text is not in view")
}
