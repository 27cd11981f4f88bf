/*
 * Renders a tappable topic card: a rounded 7:9 box whose photo fills it, with a scrolling status
 * pill at the top and the topic name on a dark strip at the bottom. The screen width picks which
 * photo URL the async painter loads, and `topic.completed` picks the border color. The status
 * label comes from checking the topic's flags in a fixed order. Each tap calls `Utils.vibrate`
 * with the current context before handing control to the caller's `onClick`.
 */
package jalbedor.app.compose.topic

import androidx.compose.foundation.Image
import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import jalbedor.app.R
import jalbedor.app.Utils
import jalbedor.app.model.Topic

@Composable
fun TopicCard(
    topic: Topic,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Width-to-height ratio, matching the 560x720 and 840x1080 photo sizes. A card 140dp wide
    // inside its padding comes out 180dp tall.
    val aspectRatio = 7f / 9f
    // Larger photo variant on wide screens
    val painter = rememberAsyncImagePainter(
        if (configuration.screenWidthDp >= 600) {
            topic.photo840x1080
        } else {
            topic.photo560x720
        }
    )

    // Dynamic border color based on completion status
    val borderColor = if (topic.completed) {
        Color(0xFF25D366) // Green border for completed topics
    } else {
        Color(0xFFDBDBDB) // Default border for all other states
    }

    // Modifier order matters here. The shadow comes before the clip so it is not cut off. The clip
    // comes before the background and click so the fill and ripple keep the rounded corners.
    // `aspectRatio` comes after the 8dp padding, so that margin lies outside the 7:9 area.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .padding(8.dp)
            .shadow(4.dp, RoundedCornerShape(16.dp))
            .border(1.dp, borderColor, RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .background(
                color = MaterialTheme.colorScheme.surfaceVariant
            )
            .clickable {
                // The vibration always fires before `onClick` runs.
                Utils.vibrate(context)
                onClick()
            }
            .aspectRatio(aspectRatio)
    ) {
        // Background Image
        Image(
            painter = painter,
            contentDescription = topic.name,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )

        // Status label (top) and topic name (bottom)
        Column(
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxSize()
        ) {
            // These are declared without initial values. Each `when` branch must assign both
            // exactly once, and Kotlin's definite-assignment check enforces this.
            val statusText: String
            val statusColor: Color

            // `inProgress` is tested first, so a topic with both `inProgress` and `notStarted` set
            // shows as in progress. The `else` branch takes every topic with both flags false,
            // whatever `completed` holds, so the border and the label are decided independently.
            when {
                topic.inProgress -> {
                    // The localized label is followed by a space and the session count. For
                    // example, 2 sessions done out of 5 required appends " 2/5".
                    statusText =
                        "${stringResource(R.string.label_status_in_progress)} " +
                                "${topic.inProgressSessions}/${topic.requiredConversations}"
                    statusColor = Color.Yellow // Yellow text for In Progress
                }
                topic.notStarted -> {
                    statusText =
                        stringResource(R.string.label_status_not_started)
                    statusColor = Color.White // Default color for Not Started
                }
                else -> {
                    statusText =
                        "${stringResource(R.string.label_status_completed)} " +
                                "${topic.completedSessions}/${topic.requiredConversations}"
                    // This is the same green as the completed border, but this branch is chosen by
                    // the flags above, not by `completed`.
                    statusColor = Color(0xFF25D366) // Green for completed topics
                }
            }

            // `maxLines = 1` together with `basicMarquee` makes a label that is too long for the
            // width scroll sideways. It starts 2 seconds after display, loops with no pause, and
            // leaves 16dp between copies. The outer 16dp padding sits outside the translucent
            // pill, and the inner padding sits inside it. Below this label, `SpaceBetween` pushes
            // the full-width name strip to the bottom edge, and its bottom corners are rounded to
            // fit the card.
            Text(
                text = statusText,
                modifier = Modifier
                    .padding(16.dp)
                    .background(Color(0x99000000), shape = RoundedCornerShape(12.dp))
                    .padding(horizontal = 10.dp, vertical = 2.dp)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE,
                        animationMode = MarqueeAnimationMode.Immediately,
                        repeatDelayMillis = 0,
                        initialDelayMillis = 2000,
                        spacing = MarqueeSpacing(16.dp),
                        velocity = 32.dp
                    ),
                color = statusColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
            )

            // Topic Name only (Bottom)
            Text(
                text = topic.name,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.Black.copy(alpha = 0.35f),
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = 14.dp,
                            bottomEnd = 14.dp
                        )
                    )
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                style = TextStyle(
                    shadow = Shadow(
                        color = Color.Black.copy(alpha = 0.6f),
                        offset = Offset(1.5f, 1.5f),
                        blurRadius = 8f
                    )
                )
            )
        }
    }

}
