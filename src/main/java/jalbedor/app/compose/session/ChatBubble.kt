/*
 * Draws one chat message as a tinted, rounded bubble that sits at the start for AI messages and at
 * the end otherwise, rendering its Markdown through a TextView. When animate is set, the bubble
 * reveals displayText one character at a time, paced from the speech rate and the length of the
 * speakable content, and reports each prefix and the finish through the optional callbacks. A
 * transparent overlay handles taps, which vibrate and then call onClick, and long presses, which
 * copy chat.content (not displayText) and show a toast.
 */
package jalbedor.app.compose.session

import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import jalbedor.app.Prefs
import jalbedor.app.R
import jalbedor.app.Utils
import jalbedor.app.model.Chat
import io.noties.markwon.Markwon
import kotlinx.coroutines.delay

@Composable
fun ChatBubble(
    chat: Chat,
    animate: Boolean = false, 
    onClick: () -> Unit, 
    onAnimatedTextChange: ((String) -> Unit)? = null,
    onAnimationComplete: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val clipboard: ClipboardManager = LocalClipboardManager.current
    // The same flag decides color, alignment and which top corner is square, so the square corner
    // always points toward the sender's side.
    val bubbleColor = Color(if (chat.ai) 0xFFDCF8C6 else 0xFFE0F7FA)
    val horizontalArrangement = if (chat.ai) Arrangement.Start else Arrangement.End
    val shape = RoundedCornerShape(
        topStart = if (chat.ai) 0.dp else 16.dp,
        topEnd = if (chat.ai) 16.dp else 0.dp,
        bottomEnd = 16.dp,
        bottomStart = 16.dp
    )

    // Custom timing logic for ChatBubble typewriter effect
    // Per-character delay derived from the speech rate so typing roughly keeps pace with speech
    val speakableTextLength = Utils.getSpeakableText(chat.content).length.coerceAtLeast(1)
    val textLength = chat.displayText.length.coerceAtLeast(1)
    
    // At a speech rate of 1.0 this gives 1000 / 16 = 62 ms per speakable character, with a floor
    // of 10 ms for fast rates.
    val ttsTypingDelayMs = (1000 / (Prefs.speechRate * 16)).toLong().coerceAtLeast(10L)
    val totalAnimationTimeMs = ttsTypingDelayMs * speakableTextLength
    // This spreads the speech-length duration over the shown characters: 100 speakable and 200
    // shown characters at 62 ms give 6200 / 200 = 31 ms each.
    val delayMillis = (totalAnimationTimeMs / textLength).coerceAtLeast(10L)

    // Typewriter effect
    val fullText = chat.displayText

    val displayText = if (animate) {
        // The state is keyed on fullText, so new text starts from an empty string instead of
        // keeping the old prefix.
        val visibleText = remember(fullText) { mutableStateOf("") }
        // Because the effect is keyed on fullText, a text change cancels the running reveal and
        // starts over; the callbacks may then see a restart.
        LaunchedEffect(fullText) {
            visibleText.value = ""
            // For empty text the loop does nothing and onAnimationComplete fires at once.
            fullText.forEachIndexed { index, _ ->
                visibleText.value = fullText.substring(0, index + 1)
                onAnimatedTextChange?.invoke(visibleText.value)
                // The delay also follows the last character, so completion arrives one interval
                // after the full text appears.
                delay(delayMillis)
            }
            onAnimationComplete?.invoke()
        }
        visibleText.value
    } else fullText

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .background(bubbleColor.copy(alpha = 0.75f), shape)
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .widthIn(max = (LocalConfiguration.current.screenWidthDp * 0.7f).dp)
        ) {
            // The factory renders the first value, and update renders again whenever displayText
            // changes during the reveal.
            AndroidView(
                factory = { ctx ->
                    TextView(ctx).apply {
                        textSize = 20f
                        setTextColor(android.graphics.Color.BLACK)
                        Markwon.create(ctx).setMarkdown(this, displayText)
                    }
                },
                update = { textView -> Markwon.create(textView.context).setMarkdown(textView, displayText) }
            )

            // Invisible overlay for click handling
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .combinedClickable(
                        onLongClick = {
                            clipboard.setText(AnnotatedString(chat.content))
                            Toast.makeText(context, context.getString(R.string.msg_copied_text, chat.content), Toast.LENGTH_SHORT).show()
                        },
                        onClick = {
                            Utils.vibrate(context)
                            onClick()
                        }
                    )
            )
        }
    }
}
