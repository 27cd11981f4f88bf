/*
 * Shows a message centred on a full-screen box. When the message ends in "..." or "…", the text
 * drops those trailing characters and animates dots instead. A coroutine advances a remembered
 * counter every 200 ms. Each change recomposes the text, which picks the visible dot count from
 * the counter. Transparent dots pad the rest so the text width stays fixed.
 */
package jalbedor.app.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import jalbedor.app.R
import kotlinx.coroutines.delay

@Composable
fun LoadingOverlay(message: String = stringResource(R.string.msg_wait)) {
    // One-time parse per message
    val hasEllipsis = remember(message) { message.endsWith("...") || message.endsWith("…") }
    // trimEnd strips every trailing dot and ellipsis character, so "Wait...." and "Wait…" both
    // become "Wait".
    val baseMessage = remember(message) { if (hasEllipsis) message.trimEnd('.', '…') else message }
    // 0..5 state for "0→3 dots, then 3→0 dots"; repeats every 6 ticks.
    val anim = remember { mutableIntStateOf(0) }
    // Keyed on hasEllipsis, so the loop restarts if that flag changes; leaving composition cancels
    // the coroutine and ends the infinite loop, and for plain messages the counter is never
    // advanced.
    LaunchedEffect(hasEllipsis) {
        if (!hasEllipsis) return@LaunchedEffect
        while (true) {
            anim.intValue = (anim.intValue + 1) % 6
            delay(200L)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .universalBackground(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val annotated = if (hasEllipsis) {
                buildAnnotatedString {
                    append(baseMessage)
                    // Counter values 0 to 5 give 0, 1, 2, 3, 2, 1 visible dots, so one full rise
                    // and fall takes 1.2 s; value 4 gives "..".
                    val dots = when (anim.intValue) {
                        1, 5 -> "."
                        2, 4 -> ".."
                        3 -> "..."
                        else -> ""
                    }
                    append(dots)
                    // Keep width constant: 3 dots total
                    val pad = 3 - dots.length
                    // At value 4, pad is 1, so one invisible dot follows the two visible ones.
                    if (pad > 0) {
                        withStyle(SpanStyle(color = Color.Transparent)) {
                            append(".".repeat(pad))
                        }
                    }
                }
            } else {
                // Messages failing the ellipsis test, such as one ending in "..", are shown
                // unchanged.
                buildAnnotatedString { append(message) }
            }
            Text(
                text = annotated,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
