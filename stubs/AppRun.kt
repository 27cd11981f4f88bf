// The host for ./run.sh: Robolectric stands in for the device and this class for the user's hand.
// It starts the backend stand-in, points api.url at it, launches MainActivity and plays the steps
// of the system property run.steps (one per line): link:URI opens a deep link, tap:TEXT clicks
// what shows TEXT, type:LABEL=TEXT types into the field labelled LABEL (the only field when LABEL
// is empty), back presses Back. After the start and after each step it lets the app settle,
// prints the texts on screen and saves a screenshot under target/run/.
package jalbedor.app.stubs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.test.StandardTestDispatcher
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import jalbedor.app.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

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
                step.startsWith("tap:") -> step.removePrefix("tap:").let { target ->
                    compose.onAllNodes(hasText(target) or hasContentDescription(target)).onFirst().performClick()
                }
                step.startsWith("type:") -> {
                    val (label, text) = step.removePrefix("type:").split("=", limit = 2)
                    val field = if (label.isEmpty()) hasSetTextAction() else hasSetTextAction() and hasText(label)
                    compose.onAllNodes(field).onFirst().performTextReplacement(text)
                }
                step == "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                else -> error("unknown step: $step")
            }
            show(scenario, i + 1, step)
        }
        scenario.close()
        backend.stop()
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
        // Texts drawn by Android views (the chat bubbles) are not in the Compose tree.
        var views = emptyList<String>()
        scenario.onActivity { views = viewTexts(it.window.decorView) }
        println("== $n $step\n" + (last + views).joinToString("\n") { "  $it" } + "\n  [screenshot $png]")
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf("<${view.text}>")
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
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
