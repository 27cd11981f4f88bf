/*
 * Renders animated loading skeletons for topic cards. With no size given, the composable draws a
 * full card: a shadowed, clipped 7:9 box holding a title bar and a bottom preview strip. With any
 * size given, it draws a plain rounded box of that size instead. Both paths use
 * smoothFadePlaceholder, which clips to a shape and paints a background whose color is
 * interpolated each frame by an infinite reversing transition. The inner blocks have no fill of
 * their own; overlayShimmerBlock darkens them, so they read as darker patches over the parent's
 * animated fill.
 */
package jalbedor.app.compose.topic

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.random.Random

@Composable
fun TopicCardPlaceholder(
    width: Dp = Dp.Unspecified,
    height: Dp = Dp.Unspecified
) {
    // The full card is used only when both sizes are unspecified. If just one is given, the box
    // gets only that dimension and the other is left to the incoming constraints.
    if (width == Dp.Unspecified && height == Dp.Unspecified) {
        // Full card placeholder
        val shape = RoundedCornerShape(16.dp)
        // remember keeps the fraction fixed across recompositions so the title bar does not change
        // width. For example, nextFloat 0.5 gives 0.5 × 0.2 + 0.6 = 0.7, so the bar spans 70% of
        // the row.
        val widthFraction = remember { Random.nextFloat() * 0.2f + 0.6f } // 60%–80%
        // Shadow comes before clip so it is drawn outside the clipped shape. The fade modifier's
        // default 16dp shape matches this card shape. In the bottom strip, padding follows the
        // overlay, so the darkened area includes the padding: 32dp plus 16dp gives 48dp.
        Box(
            modifier = Modifier
                .padding(8.dp)
                .shadow(4.dp, shape)
                .clip(shape)
                .aspectRatio(7f / 9f)
                .smoothFadePlaceholder()
        ) {
            // Internal layout to show shimmer blocks
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // Top title shimmer (single line, random width)
                Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .height(28.dp)
                        .fillMaxWidth(widthFraction)
                        .clip(RoundedCornerShape(12.dp))
                        .overlayShimmerBlock(0.24f)
                )
                // Bottom preview area shimmer
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp))
                        .overlayShimmerBlock(0.14f)
                        .padding(horizontal = 12.dp, vertical = 8.dp)
                        .height(32.dp)
                )
            }
        }
    } else {
        // Small/inline/custom placeholder using external width/height
        val shape = RoundedCornerShape(8.dp)
        // Size modifiers are appended after the clip and draw steps, but those steps still use the
        // final laid-out size.
        var baseModifier = Modifier.smoothFadePlaceholder(shape)
        // Apply only the specified dimensions
        if (width != Dp.Unspecified) baseModifier = baseModifier.width(width)
        if (height != Dp.Unspecified) baseModifier = baseModifier.height(height)
        Box(modifier = baseModifier)
    }
}

/**
 * Draws a soft black overlay to darken the shimmer area.
 * Use after .smoothFadePlaceholder() for visible fade effect.
 */
fun Modifier.overlayShimmerBlock(darkness: Float = 0.15f): Modifier = this.then(
    Modifier.drawWithContent {
        // The content is drawn first, so the translucent rectangle covers any children as well as
        // the parent background.
        drawContent()
        drawRect(
            color = Color.Black.copy(alpha = darkness),
            size = size
        )
    }
)

/**
 * A modifier that draws a smooth shimmering background.
 * The background color fades back and forth between two theme-dependent colors.
 *
 * @param shape The clip shape to apply.
 * @param durationMs Duration of one fade direction in milliseconds.
 */
fun Modifier.smoothFadePlaceholder(
    shape: Shape = RoundedCornerShape(16.dp),
    durationMs: Int = 1700
): Modifier = composed {
    // Because this runs inside composed, the colors are chosen again when the system theme
    // changes.
    val isDark = isSystemInDarkTheme()
    val colorA: Color = if (isDark) Color(0xFF23272B) else Color(0xFFE9EDF2)
    val colorB: Color = if (isDark) Color(0xFF373C41) else Color(0xFFF7F9FA)

    // Each modified element gets its own transition, so separate placeholders animate
    // independently.
    val animation = rememberInfiniteTransition(label = "fade-placeholder")
    val start = 0f
    val end = 1f

    // With Reverse, t rises from 0 to 1 over durationMs and then falls back. A full cycle
    // therefore takes twice durationMs, which is 3400 ms by default. At t = 0.5, each channel sits
    // halfway between colorA and colorB.
    val t by animation.animateFloat(
        initialValue = start,
        targetValue = end,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = durationMs, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "fade-progress"
    )

    // Smoothly blend ARGB components between colorA and colorB
    val color = Color(
        red   = colorA.red   + (colorB.red   - colorA.red)   * t,
        green = colorA.green + (colorB.green - colorA.green) * t,
        blue  = colorA.blue  + (colorB.blue  - colorA.blue)  * t,
        alpha = colorA.alpha + (colorB.alpha - colorA.alpha) * t
    )

    this
        .clip(shape)
        .drawWithContent {
            // The background is painted before drawContent so child blocks and their overlays
            // appear on top of the fading fill.
            drawRect(color = color, size = size)
            drawContent()
        }
}
