/*
 * Draws large text whose fill slowly shifts between two-colour gradients from a fixed palette,
 * with a solid outline around it. A coroutine started once per composition picks a new gradient
 * every interval milliseconds and stores it in remembered state. Two colour animations follow that
 * state, and their current values feed a linear-gradient brush. The outline is four copies of the
 * text in the border colour, shifted diagonally underneath the gradient copy.
 */
package jalbedor.app.compose.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

// 渐变色板，每项为两种颜色
private val playfulGradients = listOf(
    listOf(Color(0xFFFFA57A), Color(0xFFFC576E)),
    listOf(Color(0xFF6EE7B7), Color(0xFF3B82F6)),
    listOf(Color(0xFFFFD36E), Color(0xFFFF6E7F)),
    listOf(Color(0xFFA78BFA), Color(0xFFF472B6)),
    listOf(Color(0xFF81E6D9), Color(0xFF90CDF4)),
    listOf(Color(0xFFFF9A9E), Color(0xFFFECFEF))
)

/**
 * 带描边的渐变文字组件
 * - 按固定间隔在一组双色渐变之间切换，颜色变化带动画
 * - 描边通过在四个对角方向偏移绘制文字实现
 * - 使用当前主题的 displayLarge 文字样式
 */
@Composable
fun GradientBorderedText(
    modifier: Modifier = Modifier,
    text: String = stringResource(R.string.app_name),
    fontSize: TextUnit = 64.sp,
    fontWeight: FontWeight = FontWeight.ExtraBold,
    borderColor: Color = Color.Black,
    borderWidth: Float = 4f, // 描边偏移量
    interval: Long = 1000L // 每隔 interval 毫秒切换到一个与当前不同的渐变
) {
    // remember keeps the chosen gradient across recompositions, so only the coroutine below
    // changes it.
    var targetGradient by remember { mutableStateOf(playfulGradients.random()) }
    // The Unit key means the loop starts once and never restarts, so it keeps the interval value
    // from the first composition. It is cancelled at delay when the composable leaves the
    // composition.
    LaunchedEffect(Unit) {
        while (true) { // 持续循环运行不会因为组件重组而停止
            // Removing the current gradient makes every switch visible (five candidates out of
            // six). The first switch happens at once, before any delay.
            val nextGradient = playfulGradients.filter { it != targetGradient }.random()
            targetGradient = nextGradient
            delay(interval)
        }
    }

    // At 1200 ms the animation outlasts the default 1000 ms interval, so it is usually retargeted
    // mid-transition from its current colour.
    val animatedColor1 by animateColorAsState(
        targetGradient[0],
        animationSpec = tween(durationMillis = 1200)
    )
    val animatedColor2 by animateColorAsState(
        targetGradient[1],
        animationSpec = tween(durationMillis = 1200)
    )

    // Box stacks its children in order, so the gradient text drawn last sits above the four
    // outline copies.
    Box(modifier = modifier) {
        // 在四个对角方向偏移绘制描边
        val directions = listOf(
            Offset(-borderWidth, -borderWidth),
            Offset(borderWidth, -borderWidth),
            Offset(-borderWidth, borderWidth),
            Offset(borderWidth, borderWidth)
        )

        directions.forEach { offset ->
            Text(
                text = text,
                modifier = Modifier.offset {
                    // borderWidth is in pixels, not dp, and is rounded here: 4f gives ±4 px, while
                    // 2.5f gives 3 and -2.5f gives -2.
                    IntOffset(
                        offset.x.roundToInt(),
                        offset.y.roundToInt()
                    )
                },
                color = borderColor,
                fontSize = fontSize,
                fontWeight = fontWeight,
                style = MaterialTheme.typography.displayLarge,
            )
        }
        // 渐变文字主体
        Text(
            text = text,
            style = MaterialTheme.typography.displayLarge.copy(
                brush = Brush.linearGradient(listOf(animatedColor1, animatedColor2)),
                fontSize = fontSize,
                fontWeight = fontWeight,
            ),
        )
    }
}
