/*
 * Renders a read-only dropdown for picking a level code and shows a localized label for the
 * current code and for each option. The caller owns the selection: it passes in selectedLevel and
 * gets picks back through onLevelSelected, while only the open/closed flag is local state.
 */
package jalbedor.app.compose.setting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import jalbedor.app.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LevelDropdown(selectedLevel: String = "A1", onLevelSelected: (String) -> Unit = {}) {
    // This list sets the order of the menu items.
    val levels = listOf("A0", "A1", "A2", "B1", "B2", "C1", "C2")
    val levelLabels = mapOf(
        "A0" to stringResource(R.string.label_level_a0),
        "A1" to stringResource(R.string.label_level_a1),
        "A2" to stringResource(R.string.label_level_a2),
        "B1" to stringResource(R.string.label_level_b1),
        "B2" to stringResource(R.string.label_level_b2),
        "C1" to stringResource(R.string.label_level_c1),
        "C2" to stringResource(R.string.label_level_c2)
    )
    // remember keeps the open flag across recompositions.
    var expanded by remember { mutableStateOf(false) }
    
    // A tap on the anchor toggles the flag instead of using the value that the box passes in.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = {
            expanded = !expanded
        }
    ) {
        // Falls back to the raw code, so an unknown value such as "D1" is shown as "D1" rather
        // than blank.
        val displayText = levelLabels[selectedLevel] ?: selectedLevel
        OutlinedTextField(
            value = displayText,
            onValueChange = { },
            modifier = Modifier
                .menuAnchor(MenuAnchorType.PrimaryNotEditable, true)
                .fillMaxWidth(),
            readOnly = true,
            label = { Text(text = "Level") },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            }
        )

        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // A click reports the code, not the label, and closes the menu. The field changes only
            // when the caller passes the new selectedLevel back in.
            levels.forEach { level ->
                DropdownMenuItem(
                    text = { Text(text = levelLabels[level] ?: level, style = MaterialTheme.typography.bodyLarge) },
                    onClick = {
                        onLevelSelected(level)
                        expanded = false
                    }
                )
            }
        }
    }
}
