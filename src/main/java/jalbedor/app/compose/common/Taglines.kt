/*
 * Cycles through a list of tagline strings, showing one at a time as bold, white, centred text
 * that slides in with a bouncy spring. A LaunchedEffect keyed on the list advances a remembered
 * index every two seconds. AnimatedContent watches that index, and the direction string picks
 * vertical or horizontal slides.
 */
package jalbedor.app.compose.common

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

@Composable
fun Taglines(
    taglines: List<String>,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 18.sp,
    direction: String = "horizontal" // "horizontal" or "vertical"
) {
    // The index survives recomposition and is not reset when the list changes, so it can point
    // past the end of a shorter new list.
    var index by remember { mutableIntStateOf(0) }
    var isForward by remember { mutableStateOf(true) }

    LaunchedEffect(taglines) {
        // restarts whenever the taglines list changes
        delay(2000L) // initial delay
        while (true) {
            isForward = true
            // With three taglines, the index runs 0, 1, 2, 0 and so on; the list must be non-empty
            // because the modulo divides by its size.
            index = (index + 1) % taglines.size
            delay(2000L) // how long tagline stays
        }
    }

    Box(
        modifier = modifier.padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Each change of the index runs transitionSpec and passes the new value to the content
        // lambda as idx.
        AnimatedContent(
            targetState = index,
            transitionSpec = {
                if (direction == "vertical") {
                    // The new text enters from a full height below while the old one leaves
                    // upward; a damping ratio of 0.5 makes it overshoot and bounce.
                    slideInVertically(spring(dampingRatio = 0.5f, stiffness = 200f)) { it } togetherWith
                            slideOutVertically(spring(dampingRatio = 0.5f, stiffness = 200f)) { -it }
                } else {
                    // When dir is 1, the new text enters from the right edge and the old one exits
                    // left; -1 mirrors both.
                    val dir = if (isForward) 1 else -1
                    slideInHorizontally(spring(dampingRatio = 0.5f, stiffness = 200f)) { it * dir } togetherWith
                            slideOutHorizontally(spring(dampingRatio = 0.5f, stiffness = 200f)) { -it * dir }
                }
            }
        ) { idx ->
            Text(
                text = taglines[idx % taglines.size],
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                color = Color.White,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
