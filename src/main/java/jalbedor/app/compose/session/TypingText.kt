/*
 * Shows the localized typing label with trailing dots that a coroutine keeps rewriting in Compose
 * state every 150 ms, so the text recomposes on each frame.
 */
package jalbedor.app.compose.session

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import kotlinx.coroutines.delay

@Composable
fun TypingText() {
    var dots by remember { mutableStateOf("") }
    // Keyed on Unit, the loop starts once when the composable enters composition and is cancelled
    // when it leaves, with delay as the cancellation point.
    LaunchedEffect(Unit) {
        // 1 while the dots grow, 0 while they shrink
        var step = 1
        while (true) {
            dots = when {
                dots == "" && step != 0 -> "."
                dots == "." && step != 0 -> ".."
                dots == ".." && step != 0 -> "..."
                // At three dots the direction flips, so the frames run "" . .. ... .. . and back
                // to "", six steps of 150 ms or 900 ms per round.
                dots == "..." && step != 0 -> "..".also { step = 0 }
                dots == ".." && step == 0 -> "."
                dots == "." && step == 0 -> "".also { step = 1 }
                else -> "."
            }
            delay(150)
        }
    }

    Text(
        text = stringResource(R.string.label_typing, dots),
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
