package jalbedor.app.compose.profile

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Shared composable lambdas used by EditableUsername.
 */
internal object EditableUsernameIcons {

    /** Cancel (close) icon. */
    val cancelIcon: @Composable () -> Unit = {
        Icon(
            modifier = Modifier.size(24.dp),
            imageVector = Icons.Default.Close,
            contentDescription = "Cancel",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    /** Edit icon. */
    val editIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit profile"
        )
    }
}
