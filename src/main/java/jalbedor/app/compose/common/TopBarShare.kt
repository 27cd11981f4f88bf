/*
 * Draws a 64 dp top bar as a Box holding one Row: a fixed 48 dp back button, then a Column that
 * takes the remaining width for the title and count, then an optional 48 dp share button at the
 * end. The bar keeps no state of its own. It only forwards clicks to onNavigateBack and onShare,
 * which the caller owns.
 */
package jalbedor.app.compose.common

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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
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

/**
 * Top bar with a back button, a title with the item count beneath it, and a share button
 * (left out when onShare is null).
 */
@Composable
fun TopBarShare(
    title: String,
    itemsCount: String,
    onNavigateBack: () -> Unit,
    onShare: (() -> Unit)?
) {
    // The fixed 64 dp height and surface background set the bar's size and colour regardless of
    // content; the Row fills that box so CenterVertically centres every child in the 64 dp.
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
                onClick = onNavigateBack,
                modifier = Modifier.size(48.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "Back",
                    tint = MaterialTheme.colorScheme.primary
                )
            }

            // weight(1f) gives this column all the width left after the buttons, so a long title
            // is ellipsised instead of pushing the share button off screen; without a share button
            // the column runs up to its 8 dp end padding.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 4.dp, end = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // itemsCount is shown exactly as passed, so any number formatting or pluralisation
                // is up to the caller; it is kept to one line and cut off at the edge, since no
                // overflow is set.
                Text(
                    text = itemsCount,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
            }

            // With onShare null no button is composed at all, rather than a disabled one, so the
            // weighted column takes over the freed 48 dp.
            if (onShare != null) IconButton(
                onClick = onShare,
                modifier = Modifier.size(48.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Share,
                    contentDescription = stringResource(R.string.btn_share),
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
