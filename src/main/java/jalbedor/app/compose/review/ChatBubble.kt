/*
 * Draws one chat message as a speech bubble, aligned and colored by chat.user, with the message
 * text and, when present, a translation and a grammar note. Tapping the bubble reads the message
 * aloud through the shared App.tts engine.
 */
package jalbedor.app.compose.review

import android.speech.tts.TextToSpeech
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.App
import jalbedor.app.model.Chat

@Composable
fun ChatBubble(chat: Chat) {
    // User messages get a fixed light background with black text, while other messages take the
    // theme's surface colors, so only they follow theme changes.
    val bubbleBgColor = if (chat.user) Color(0xFFDCF8C6) else MaterialTheme.colorScheme.surface
    val bubbleTextColor = if (chat.user) Color.Black else MaterialTheme.colorScheme.onSurface
    // The row fills the width so that horizontalArrangement can push user bubbles to the end edge
    // and other bubbles to the start edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = if (chat.user) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Bubble width is capped at 75% of the screen, e.g. 300dp on a 400dp-wide screen. The
        // sharper 4dp corner sits at the bottom on the side the bubble is aligned to.
        Column(
            modifier = Modifier
                .widthIn(max = LocalConfiguration.current.screenWidthDp.dp * 0.75f)
                .background(
                    color = bubbleBgColor,
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = if (chat.user) 4.dp else 16.dp,
                        bottomStart = if (chat.user) 16.dp else 4.dp
                    )
                )
                .clickable {
                    // Nothing happens when App.tts is null. QUEUE_FLUSH drops any speech still
                    // queued, so each tap starts speaking at once, and only the content is spoken.
                    App.tts?.speak(chat.content, TextToSpeech.QUEUE_FLUSH, null, "review-chat")
                }
                .padding(12.dp)
        ) {
            Text(
                text = chat.content,
                fontSize = 17.sp,
                color = bubbleTextColor
            )

            // Translation
            chat.translation?.takeIf { it.isNotBlank() }?.let { translation ->
                Text(
                    text = translation,
                    fontSize = 14.sp,
                    color = Color.Gray,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }

            // Like the translation, this line is skipped when the explanation is null or blank,
            // and it uses the main text's size and color.
            chat.grammarExplanation?.takeIf { it.isNotBlank() }?.let { explanation ->
                Text(
                    text = "\uD83D\uDCDD $explanation",
                    fontSize = 17.sp,
                    color = bubbleTextColor,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        }

    }
}
