/*
 * Shows how many turns of a required total are done, as a label over a thin green bar whose fill
 * is the clamped ratio of the two counts. TurnProgressBar derives the ratio and a completed flag,
 * and picks label text and colour from that flag. It then hands the ratio to ShinyProgressBar,
 * which draws a grey track, a green fill of that fraction of the width, and a translucent band
 * that sweeps across the fill on an endless loop.
 */
package jalbedor.app.compose.session

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import jalbedor.app.R

@Composable
fun TurnProgressBar(
    currentTurns: Int,
    requiredTurns: Int,
    modifier: Modifier = Modifier
) {
    // The ratio is clamped so the fill never exceeds the track or goes below empty. For example, 3
    // of 5 gives 0.6, and 7 of 5 gives 1.0.
    val targetProgress = (currentTurns.toFloat() / requiredTurns).coerceIn(0f, 1f)
    // Overshooting counts as completed too, matching the clamped full bar.
    val isCompleted = currentTurns >= requiredTurns

    val labelText = if (isCompleted) {
        stringResource(
            R.string.label_completed_turns,
            currentTurns,
            requiredTurns
        )
    } else {
        stringResource(
            R.string.label_progress_turns,
            currentTurns,
            requiredTurns
        )
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // The completed label uses the same green as the bar fill, while other labels follow the
        // theme.
        Text(
            text = labelText,
            color = if (isCompleted) Color(0xFF23E654) else MaterialTheme.colorScheme.onBackground,
            fontWeight = FontWeight.SemiBold
        )

        Spacer(modifier = Modifier.height(4.dp))

        ShinyProgressBar(
            progress = targetProgress,
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
        )
    }
}

@Composable
fun ShinyProgressBar(
    progress: Float,
    modifier: Modifier = Modifier
) {
    val baseFill = Color(0xFF23E654)
    val trackColor = MaterialTheme.colorScheme.surfaceVariant

    // The shine position has the range -0.3 to 1.3 and restarts every 1400 ms. At -0.3 the band,
    // which is 0.22 of the fill width, lies wholly left of the fill, and at 1.3 it lies wholly
    // right of it.
    val transition = rememberInfiniteTransition(label = "shine")
    val shineX by transition.animateFloat(
        initialValue = -0.3f,
        targetValue = 1.3f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1400, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shine-x"
    )

    val surface = MaterialTheme.colorScheme.surface
    // Darker surfaces get a fainter highlight of 0.28 alpha, and lighter ones get 0.48.
    val shineColor = if (surface.luminance() < 0.5f) {
        Color.White.copy(alpha = 0.28f)
    } else {
        Color.White.copy(alpha = 0.48f)
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(8.dp)
            .background(trackColor),
        contentAlignment = Alignment.TopStart
    ) {
        // The fill's width is the progress fraction of the track, so at 0 it has no width and no
        // visible shine.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress)
                .fillMaxHeight()
                .background(baseFill)
                .drawWithContent {
                    drawContent()
                    // Sweep a translucent highlight band across the filled part
                    val fillW = size.width
                    val bandW = fillW * 0.22f
                    // The band is centred on shineX times the fill width. With a 200 px fill at
                    // shineX 0.5, the band is 44 px wide and spans 78 to 122.
                    val startX = shineX * fillW - bandW / 2
                    // The gradient fades transparent to highlight to transparent, running
                    // diagonally from the band's top-left to its bottom-right.
                    val brush = Brush.linearGradient(
                        colors = listOf(
                            Color.Transparent,
                            shineColor,
                            Color.Transparent
                        ),
                        start = Offset(startX, 0f),
                        end = Offset(startX + bandW, size.height)
                    )
                    // This is painted after drawContent, so the band sits over the box's own
                    // content.
                    drawRect(
                        brush = brush,
                        topLeft = Offset(startX, 0f),
                        size = Size(bandW, size.height),
                        alpha = 1f
                    )
                }
        )
    }
}
