/*
 * Paints an animated space-style background behind a composable by installing
 * UniversalBackgroundDrawModifier with the current animation values and the system dark-theme
 * flag. Two looping floats come from one infinite transition: one scales star sizes and one shifts
 * the gradient and planet positions. drawStar builds the ten-point star shape that the draw
 * modifier calls for each star position.
 */
package jalbedor.app.compose.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * When animate is false the transition is still created, but its values are replaced by 1f and 0f,
 * so the background is drawn static.
 */
@Composable
fun Modifier.universalBackground(animate: Boolean = true): Modifier {
    val isDark = isSystemInDarkTheme()
    val transition = rememberInfiniteTransition(label = "bg-anim")
    // Swings between 0.7 and 1.22 over 2.1 s and then back, and the draw modifier multiplies each
    // star radius by it.
    val twinkle by transition.animateFloat(
        initialValue = 0.7f,
        targetValue = 1.22f,
        animationSpec = infiniteRepeatable(
            animation = tween(2_100, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "twinkle",
    )
    // Ramps from 0 to 1 over 9 s and back, and drives the gradient inset and the planet drift.
    val planetMove by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(9_000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "planetMove",
    )

    // The animated values are read here during composition, so every frame recomposes and chains a
    // new draw modifier that carries the new numbers.
    return this.then(
        UniversalBackgroundDrawModifier(
            twinkle = if (animate) twinkle else 1f,
            planetMove = if (animate) planetMove else 0f,
            isDark = isDark,
        )
    )
}

// Ten-point path alternating between outer and inner radius.
internal fun DrawScope.drawStar(
    center: Offset,
    radius: Float,
    alpha: Float,
) {
    val path = Path()
    val innerRadius = radius * 0.45f
    // Even indices take the outer radius and odd ones the inner, stepping 36 degrees each time.
    // Index 0 sits at -PI/2, which points straight up because y grows downward.
    repeat(10) { index ->
        val r = if (index % 2 == 0) radius else innerRadius
        val angle = -PI / 2 + index * (2 * PI / 10)
        val point = Offset(
            x = (center.x + r * cos(angle)).toFloat(),
            y = (center.y + r * sin(angle)).toFloat(),
        )
        if (index == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y)
    }
    path.close()
    // The fill is a fixed light grey, so callers can change only its alpha.
    drawPath(path = path, color = Color(0xFFEDEDED).copy(alpha = alpha))
}
