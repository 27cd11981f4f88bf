/*
 * Draws a 64 dp session header with a back button, an avatar supplied by the caller, a bold topic
 * title that scrolls when it is too long, a subtitle with the level and a live "Started" label,
 * and an overflow menu. The auto-send and mute flags are copied into local state so the menu can
 * redraw its checkbox and volume icons straight away, and each toggle passes the new value upward
 * through its callback. A coroutine keyed on the start time rewrites the elapsed label on a timer
 * whose period depends on how old the session is. The copy and share items only close the menu and
 * call out.
 */
package jalbedor.app.compose.session

import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import jalbedor.app.R
import jalbedor.app.Utils
import kotlinx.coroutines.delay

@Composable
fun TopBar(
    onBack: () -> Unit,
    avatar: @Composable () -> Unit,
    topicTitle: String,
    topicLevel: String,
    startedAt: Long,
    autoSend: Boolean,
    mute: Boolean,
    onAutoSendClick: (Boolean) -> Unit,
    onMuteClick: (Boolean) -> Unit,
    onCopyClick: () -> Unit,
    onShareClick: () -> Unit
) {
    // Controls whether the DropdownMenu is shown. The more button sets it to true, and a dismiss
    // or any item click sets it back to false.
    var menuExpanded by remember { mutableStateOf(false) };
    // These locals shadow the parameters of the same name. Because remember has no key, the
    // arguments only set the starting value on first composition, and a different argument passed
    // later does not change what the menu shows.
    var autoSend by remember { mutableStateOf(autoSend) };
    var mute by remember { mutableStateOf(mute) };

    // Computed once up front so the subtitle has text before the effect's first pass.
    var timeAgo by remember { mutableStateOf(Utils.timeAgo(startedAt)) }

    // Refresh the label every second during the first minute, then once a minute
    LaunchedEffect(startedAt) {
        // The loop never exits on its own. It stops only when the effect is cancelled, which
        // happens when the composable leaves composition or when a new startedAt restarts it.
        while (true) {
            timeAgo = Utils.timeAgo(startedAt);

            // Milliseconds are divided by 1000 before the subtraction, so startedAt is read as
            // epoch seconds.
            val diffSec = (System.currentTimeMillis() / 1000) - startedAt
            // A session started 30 s ago waits 1000 ms before the next refresh, and one started 90
            // s ago waits 60000 ms. A negative difference, meaning a start time in the future,
            // also counts as under 60 and ticks every second.
            val delayMillis = if (diffSec < 60) 1000L else 60000L
            delay(delayMillis)
        }
    }

    // Fixed height on the surface colour. Items in the row are centred vertically within these 64
    // dp.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxWidth()
            .height(64.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(48.dp)
            ) {
                Icon(
                    Icons.Filled.ArrowBack, contentDescription = "Back"
                );
            };

            // The padding keeps 4 dp after the back button and 16 dp before the text column.
            Box(
                modifier = Modifier.padding(start = 4.dp, end = 16.dp)
            ) {
                avatar();
            }

            // weight(1f) gives the text column all width left after the fixed-size buttons, so the
            // more button stays at the far end however long the title is.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // The marquee starts 2 s after display, repeats with no pause for Int.MAX_VALUE
                // iterations, leaves a 16 dp gap between repeats and moves at 32 dp per second.
                Text(
                    text = topicTitle,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .basicMarquee(
                            iterations = Int.MAX_VALUE,
                            animationMode = MarqueeAnimationMode.Immediately,
                            repeatDelayMillis = 0,
                            initialDelayMillis = 2000,
                            spacing = MarqueeSpacing(16.dp),
                            velocity = 32.dp
                        )
                );

                // Reading timeAgo here means each update from the effect recomposes this Text.
                Text(
                    text = "$topicLevel \u2022 Started $timeAgo",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                );
            }

            // The wrapping Box gives the DropdownMenu its anchor, so the menu opens at the more
            // button.
            Box {
                IconButton(
                    onClick = { menuExpanded = true },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.MoreVert,
                        contentDescription = "More Options",
                    )
                }

                DropdownMenu(
                    expanded = menuExpanded,
                    onDismissRequest = { menuExpanded = false },
                ) {
                    // The local flag is flipped first and then passed on, so the callback gets the
                    // new value. For example, when autoSend is false, a click sets it to true,
                    // closes the menu and calls onAutoSendClick(true).
                    DropdownMenuItem(
                        text = { Text("Auto-send") },
                        onClick = {
                            autoSend = !autoSend
                            menuExpanded = false;
                            onAutoSendClick(autoSend);
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = if (autoSend) Icons.Filled.CheckBox else Icons.Filled.CheckBoxOutlineBlank,
                                contentDescription = if (autoSend) "Enabled" else "Disabled"
                            )
                        }
                    )

                    // The label and the icon description both switch between the two menu string
                    // resources according to the current local mute value. The flip-then-report
                    // order matches the auto-send item.
                    DropdownMenuItem(
                        text = { Text(if (mute) stringResource(R.string.menu_muted) else stringResource(R.string.menu_not_muted)) },
                        onClick = {
                            mute = !mute
                            menuExpanded = false;
                            onMuteClick(mute);
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = if (mute) Icons.AutoMirrored.Filled.VolumeOff else
                                    Icons.AutoMirrored.Filled.VolumeUp,
                                contentDescription = if (mute) stringResource(
                                    R.string.menu_muted
                                ) else stringResource(R.string.menu_not_muted)
                            )
                        }
                    )

                    // The menu closes before onCopyClick runs. This item keeps no state of its
                    // own.
                    DropdownMenuItem(
                        text = { Text("Copy Conversation") },
                        onClick = {
                            menuExpanded = false;
                            onCopyClick();
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.ContentCopy,
                                contentDescription = "Save Conversation"
                            )
                        }
                    );

                    // Closes the menu and then calls onShareClick. The share action itself is left
                    // to the caller.
                    DropdownMenuItem(
                        text = { Text("Share Conversation") },
                        onClick = {
                            menuExpanded = false;
                            onShareClick();
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.Share,
                                contentDescription = "Share Conversation"
                            )
                        }
                    );
                }
            }
        }
    }
}
