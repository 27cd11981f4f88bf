/*
 * Renders a read-only dropdown for choosing one Locale from a list, showing each by its display
 * name. Only the open or closed flag is kept here. The chosen value belongs to the caller, which
 * receives each pick through onSelected and must pass it back as selected before the field shows
 * it.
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
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguagePicker(
    languages: List<Locale>,
    selected: Locale,
    onSelected: (Locale) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }

    // The callback ignores the requested value and just toggles, so each tap on the anchor opens
    // or closes the menu.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = !expanded }
    ) {
        // Typing is blocked (readOnly, empty onValueChange), so the text changes only through
        // selected; the PrimaryNotEditable anchor makes a tap on the field open the menu.
        OutlinedTextField(
            value = selected.displayName,
            onValueChange = {},
            readOnly = true,
            label = { Text("Language") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
            modifier = Modifier
                .menuAnchor(
                    type = MenuAnchorType.PrimaryNotEditable,
                    enabled = true
                )
                .fillMaxWidth()
        )
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Items follow list order: duplicates appear twice and an empty list opens an empty
            // menu.
            languages.forEach { lang ->
                DropdownMenuItem(
                    text = { Text(lang.displayName, style = MaterialTheme.typography.bodyLarge) },
                    onClick = {
                        onSelected(lang)
                        expanded = false
                    }
                )
            }
        }
    }
}
