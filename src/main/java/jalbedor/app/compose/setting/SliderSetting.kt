/*
 * Renders a slider setting: a label and description above a row where min and max captions flank a
 * Slider, then the current value to one decimal. Each drag position is snapped to one of steps
 * equal intervals across valueRange before it reaches the caller, with a haptic tick when the
 * snapped value changes. Nothing is remembered here, so the thumb and readout move only when the
 * caller passes the reported value back as value.
 */
package jalbedor.app.compose.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.roundToInt

@Composable
fun SliderSetting(
    label: String,
    description: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    steps: Int = 10,
    minLabel: String,
    maxLabel: String
) {
    val hapticFeedback = LocalHapticFeedback.current

    Column(
        modifier = modifier.padding(vertical = 4.dp)
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
        )
        Text(
            text = description,
            style = MaterialTheme.typography.labelLarge
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both caption boxes reserve at least 48dp, so short captions still leave the track
            // inset by the same amount.
            Box(
                modifier = Modifier.widthIn(min = 48.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = minLabel,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            Slider(
                value = value,
                onValueChange = {
                    val stepSize = (valueRange.endInclusive - valueRange.start) / steps
                    val snappedValue = valueRange.start + ((it - valueRange.start) / stepSize).roundToInt() * stepSize

                    if (snappedValue != value) {
                        // Fires only when the snap lands on a different stop, so moving within one
                        // interval stays silent even though onValueChange is still called.
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                    onValueChange(snappedValue)
                },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                valueRange = valueRange,
                // The Slider counts the stops between the ends, one fewer than the intervals.
                steps = steps - 1
            )
            Box(
                modifier = Modifier.widthIn(min = 48.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                Text(
                    text = maxLabel,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
        // Uses the default locale, so 0.4 may read as "0,4".
        Text(
            text = String.format(Locale.getDefault(), "%.1f", value),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.labelLarge
        )
    }
}
