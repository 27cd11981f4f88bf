/*
 * Draws the background layers in order: a vertical gradient, four translucent circles, eight
 * stars, eighteen dots, and finally the composable's own content on top. Both palettes are chosen
 * by isDark. Every value is fixed when the modifier is constructed, so animation comes only from
 * building a new instance with new twinkle and planetMove values.
 */
package jalbedor.app.compose.common

import androidx.compose.ui.draw.DrawModifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class UniversalBackgroundDrawModifier(
    private val twinkle: Float,
    private val planetMove: Float,
    private val isDark: Boolean,
) : DrawModifier {
    override fun ContentDrawScope.draw() {
        // Insets both ends of the gradient by up to 55 px, so the gradient band narrows as
        // planetMove rises. For example, at 0.5 it runs from 27.5 px down to height minus 27.5 px.
        val planetOffset = planetMove * 55f
        val gradientColors = if (isDark) {
            listOf(
                Color(0xFF08080C),
                Color(0xFF121218),
                Color(0xFF1B1B26),
                Color(0xFF262633),
                Color(0xFF0A0A10),
            )
        } else {
            listOf(
                Color(0xFFE8EBFA),
                Color(0xFFCED6EE),
                Color(0xFFD4E4F7),
                Color(0xFFF8FAFF),
                Color(0xFFF5F8FF),
            )
        }
        drawRect(
            brush = Brush.verticalGradient(
                colors = gradientColors,
                startY = 0f + planetOffset,
                endY = size.height - planetOffset,
            ),
            size = size,
        )

        val planetPrimary = if (isDark) Color(0x331D1D2F) else Color(0x33AFCDF2)
        val planetSecondary = Color(if (isDark) 0x221C1C28 else 0x22A6B3CA)
        val planetTertiary = Color(if (isDark) 0xFF615E7D else 0xFF80D0FF).copy(alpha = 0.14f)
        val planetGlint = if (isDark) Color(0x3319222E) else Color(0x33AFCDF2).copy(alpha = 0.07f)

        // Since planetMove only goes from 0 to 1 and back, this circle sweeps one full sine cycle
        // each way. At 0.25 its x is 0.16 + 0.08 = 0.24 of the width.
        drawCircle(
            color = planetPrimary,
            radius = 64.dp.toPx(),
            center = Offset(
                x = size.width * (0.16f + sin((planetMove * (2f * PI)).toDouble()).toFloat() * 0.08f),
                y = size.height * 0.23f,
            ),
        )
        drawCircle(
            color = planetSecondary,
            radius = 32.dp.toPx(),
            center = Offset(
                x = size.width * (0.86f + cos((planetMove * (2f * PI)).toDouble()).toFloat() * 0.03f),
                y = size.height * 0.1f,
            ),
        )
        // This circle stays still, with its centre just below the bottom edge near the right side,
        // so only part of the 60 dp circle shows.
        drawCircle(
            color = planetTertiary,
            radius = 60.dp.toPx(),
            center = Offset(
                x = size.width * 1.05f - 40.dp.toPx(),
                y = size.height * 1.02f,
            ),
        )
        // The sine and cosine offsets trace a small ellipse around 48% of the width and 59% of the
        // height.
        drawCircle(
            color = planetGlint,
            radius = 82.dp.toPx(),
            center = Offset(
                x = size.width * (0.48f + sin((planetMove * (2f * PI)).toDouble()).toFloat() * 0.03f),
                y = size.height * (0.59f + cos((planetMove * (2f * PI)).toDouble()).toFloat() * 0.012f),
            ),
        )

        val starAlpha = if (isDark) 0.35f else 0.22f
        val starField = listOf(
            Offset(size.width * 0.13f, size.height * 0.13f),
            Offset(size.width * 0.93f, size.height * 0.29f),
            Offset(size.width * 0.26f, size.height * 0.07f),
            Offset(size.width * 0.62f, size.height * 0.13f),
            Offset(size.width * 0.16f, size.height * 0.58f),
            Offset(size.width * 0.67f, size.height * 0.77f),
            Offset(size.width * 0.51f, size.height * 0.14f),
            Offset(size.width * 0.82f, size.height * 0.69f),
        )
        starField.forEachIndexed { index, point ->
            // Alternate stars pulse in opposite phase.
            val pulse = if (index % 2 == 0) twinkle else (2f - twinkle)
            drawStar(
                center = point,
                radius = 7.2f.dp.toPx() * pulse,
                alpha = starAlpha,
            )
        }

        val dotAlpha = if (isDark) 0.35f else 0.19f
        val dotCount = 18
        val dots = List(dotCount) { idx ->
            val col = idx % 8
            val row = idx / 8
            Offset(
                x = size.width * (0.05f + (col * 0.91f / 8f) + (row * 0.009f)),
                y = size.height * (0.13f + ((idx % 2) * 0.82f / 2f) + ((idx / 2) * 0.012f)),
            )
        }
        dots.forEach { p ->
            drawCircle(
                color = Color.White.copy(alpha = dotAlpha),
                radius = 2.1f.dp.toPx(),
                center = p,
            )
        }

        // Content is drawn last so the children paint over every background layer.
        drawContent()
    }
}
