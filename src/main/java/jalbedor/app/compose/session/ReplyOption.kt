/*
 * Shows one reply choice as a full-width button. Tapping the button passes the option's text to
 * onSpeak. The lightbulb button passes the text to onSpeak and also opens a dialog with the
 * sentence, plus its translation and grammar when they exist. The label is drawn by MarqueeText,
 * which measures the text against its box and, only if the text is wider, slides it back and forth
 * so the hidden part comes into view. Whether the help dialog is open is local state held by each
 * ReplyOption.
 */
package jalbedor.app.compose.session

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import jalbedor.app.model.TurnOption
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

@Composable
fun ReplyOption(option: TurnOption, modifier: Modifier = Modifier, onSpeak: (String) -> Unit) {
    // Help dialog visibility survives recomposition but is kept per row, so opening help on one
    // option leaves the others closed.
    val showHelp = remember { mutableStateOf(false) }

    // Popup for more info
    if (showHelp.value) {
        HelpPopup(
            option = option,
            onDismiss = { showHelp.value = false }
        )
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(MaterialTheme.colorScheme.secondary.copy(alpha = 0.06f))
    ) {
        // The container colours are transparent, so the rounded, lightly tinted background of the
        // enclosing Box is what shows behind the button content.
        Button(
            onClick = { onSpeak(option.text) },
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .clip(RoundedCornerShape(30.dp)),
            shape = RoundedCornerShape(30.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = MaterialTheme.colorScheme.primary,
                disabledContainerColor = Color.Transparent,
                disabledContentColor = Color.LightGray
            ),
            contentPadding = PaddingValues(start = 18.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.VolumeUp,
                contentDescription = "Speak",
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
                tint = Color(0xFF339FFF)
            )
            Spacer(Modifier.width(4.dp))
            // The weight gives the label whatever width is left between the speaker icon and the
            // lightbulb, and that leftover width is the container width MarqueeText compares the
            // text against.
            Box(
                modifier = Modifier
                    .weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                MarqueeText(
                    text = option.text,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.width(8.dp))
            // The lightbulb also calls onSpeak, so asking for help speaks the sentence as well as
            // opening the dialog.
            IconButton(
                onClick = {
                    showHelp.value = true
                    onSpeak(option.text)
                },
                modifier = Modifier.size(36.dp),
                content = {
                    Icon(
                        painter = painterResource(R.drawable.ic_lightbulb),
                        contentDescription = "Help",
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(20.dp)
                    )
                }
            )
        }
    }
}

@Composable
fun HelpPopup(option: TurnOption, onDismiss: () -> Unit) {
    // The OK button and a tap outside the dialog both call the same onDismiss, which clears the
    // showHelp flag in ReplyOption.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) { Text(stringResource(R.string.btn_ok)) }
        },
        title = {
            Text(
                text = stringResource(R.string.label_icon_help),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        },
        text = {
            Column {
                LabelledValue(
                    label = stringResource(R.string.label_icon_sentence),
                    value = option.text
                )
                // The translation section, with its spacer, is added only when the value is
                // neither null nor blank, so an empty translation leaves no gap.
                if (!option.translation.isNullOrBlank()) {
                    Spacer(Modifier.height(16.dp))
                    LabelledValue(
                        label = stringResource(R.string.label_icon_translation),
                        value = option.translation
                    )
                }
                // Grammar follows the same rule as translation, so the dialog can show one, two or
                // three sections.
                if (!option.grammar.isNullOrBlank()) {
                    Spacer(Modifier.height(16.dp))
                    LabelledValue(
                        label = stringResource(R.string.label_icon_grammar),
                        value = option.grammar
                    )
                }
            }
        }
    )
}

@Composable
private fun LabelledValue(label: String, value: String) {
    Column {
        Text(
            text = label,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = value,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 22.sp
        )
    }
}

@Composable
fun MarqueeText(
    text: String,
    modifier: Modifier = Modifier,
    speed: Float = 192f // pixels per second
) {
    // Current horizontal shift of the text in pixels, from 0 (start visible) up to the overflow
    // (end visible).
    val offset = remember { Animatable(0f) }
    // Both widths start at 0 and are filled in by onSizeChanged after layout, so overflow is 0
    // until the first measurement and no animation runs before then.
    val textWidth = remember { mutableIntStateOf(0) }
    val containerWidth = remember { mutableIntStateOf(0) }
    // Pixels of text that do not fit, clamped so text narrower than its box gives 0, not a
    // negative value.
    val overflow = remember(textWidth.intValue, containerWidth.intValue) {
        (textWidth.intValue - containerWidth.intValue).coerceAtLeast(0)
    }

    // Animate the scroll only when overflow > 0
    LaunchedEffect(text, overflow) {
        // With no overflow the text is snapped back to the start and the effect ends. A later
        // change to the text or size relaunches it.
        if (overflow <= 0) {
            offset.snapTo(0f)
            return@LaunchedEffect
        }
        // Any running animation is stopped and the text is reset to the start before a new cycle,
        // so a change to the text or widths never continues from a stale position.
        offset.stop()
        offset.snapTo(0f)
        while (true) {
            // Each leg waits 1200 ms, then moves linearly over overflow / speed seconds. For
            // example, 96 px of overflow at 192 px/s gives a 500 ms move.
            offset.animateTo(
                targetValue = overflow.toFloat(),
                animationSpec = tween(
                    durationMillis = (overflow / speed * 1000).toInt(),
                    delayMillis = 1200,
                    easing = LinearEasing
                )
            )
            // Together with the 1200 ms start delay, the text rests for 1.7 s at each end before
            // it moves back.
            delay(500)
            offset.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = (overflow / speed * 1000).toInt(),
                    delayMillis = 1200,
                    easing = LinearEasing
                )
            )
            delay(500)
        }
    }

    Box(
        modifier
            .onSizeChanged { containerWidth.intValue = it.width }
            .clipToBounds()
    ) {
        // Because scrolling is disabled, the Row is measured without a width limit, so the Text
        // keeps its full single-line width instead of being squeezed to the box. The user cannot
        // drag it.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState(), enabled = false)
                .offset { IntOffset(-offset.value.roundToInt(), 0) },
        ) {
            Text(
                text = text,
                modifier = Modifier.onSizeChanged { textWidth.intValue = it.width },
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1
            )
        }
    }
}
