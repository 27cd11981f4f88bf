/*
 * Draws the review screen's 64 dp header: a back button, then a column holding the topic title and
 * a single subtitle line. The subtitle joins the level, the role and the time since completion
 * with bullet separators. Every value comes from the caller, and the only action is onBack.
 */
package jalbedor.app.compose.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import jalbedor.app.R
import jalbedor.app.Utils

/**
 * Top bar of the review screen: back button, topic title, and a subtitle with the level, the
 * role played and how long ago the session was completed. completedAt is in epoch seconds.
 */
@Composable
fun TopBar(
    title: String,
    completedAt: Long,
    level: String,
    role: String,
    onBack: () -> Unit
) {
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
            // The button's content is taken from TopBarIcons.backIcon rather than declared inline;
            // its 48 dp size matches the back button in TopBarShare.
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(48.dp),
                content = TopBarIcons.backIcon
            )

            // weight(1f) takes all width left after the back button; the end padding is 16 dp
            // because no button follows the column.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 4.dp, end = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Utils.timeAgo turns completedAt into text that label_completed_time_ago takes as
                // its format argument. The subtitle is one string, so when level or role is long
                // it is ellipsised at the end and the time part is cut first.
                Text(
                    text = "$level \u2022 $role \u2022 " +
                        stringResource(R.string.label_completed_time_ago, Utils.timeAgo(completedAt)),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
