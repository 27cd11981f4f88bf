/*
 * Provides small building blocks for topic screens: a label and value row, a clickable points chip
 * and an overflow menu. The only state here is the menu's expanded flag. Every action is passed in
 * as a lambda, and the menu closes itself before calling the chosen one.
 */
package jalbedor.app.compose.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R
import jalbedor.app.Utils

/** A label with its required value emphasised on the right. */
@Composable
fun RequiredNumber(label: String, value: String) {
    // SpaceBetween pushes the value to the right edge, however long the label is.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/** The user's points as a chip; a click is handed to the caller. */
@Composable
fun PointDisplay(points: Int, onClick: () -> Unit) {
    // The plural form is chosen from the raw points count, while the formatted
    // Utils.formatNumber(points) is the text inserted into it; for example, a count of 1 selects
    // the resource's singular form for the current locale.
    val ctx = LocalContext.current
    // Modifier order matters here: background and clickable come before padding, so both the
    // tinted rounded area and the click target include the 12 by 6 dp padding.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.primary.copy(alpha = .15f), RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Text(
            text = ctx.resources.getQuantityString(R.plurals.points, points, Utils.formatNumber(points)),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

/** Overflow button with a menu leading to the learning and the completed sessions. */
@Composable
fun SessionMenu(onManageClick: () -> Unit, onHistoryClick: () -> Unit) {
    // The flag is local to this menu and not hoisted, so callers cannot open or close it.
    var expanded by remember { mutableStateOf(false) }

    // The menu sits in this Box so it anchors to the button.
    Box {
        IconButton(
            onClick = { expanded = true },
            modifier = Modifier.size(48.dp)
        ) {
            Icon(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = "More options"
            )
        }

        // Tapping outside the menu or pressing back triggers onDismissRequest, which only closes
        // it.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // expanded is cleared before the callback, so the menu is already closing if
            // onManageClick navigates away.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.menu_session_learning)) },
                onClick = {
                    expanded = false
                    onManageClick()
                },
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_check),
                        contentDescription = stringResource(R.string.menu_session_learning),
                        modifier = Modifier.size(24.dp)
                    )
                }
            )
            // Same order as above: the menu closes first, then control passes to onHistoryClick.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.menu_session_completed)) },
                onClick = {
                    expanded = false
                    onHistoryClick()
                },
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.ic_history),
                        contentDescription = stringResource(R.string.menu_session_completed),
                        modifier = Modifier.size(24.dp)
                    )
                }
            )
        }
    }
}
