/*
 * Shows a username that can be edited in place, switching between a read-only row with an edit
 * button and an inline text field with save and cancel buttons. The draft text, the edit flag, the
 * validation message and a focus requester are kept in remembered state, so they survive
 * recomposition. Typing recomputes the error, and both the keyboard Done action and the check
 * button save only while no error is set. A saved draft is trimmed and passed to onEdited. While
 * not editing, a new username from the caller replaces the draft.
 */
package jalbedor.app.compose.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R

@Composable
fun EditableUsername(
    username: String,
    modifier: Modifier = Modifier,
    onEdited: (String) -> Unit
) {
    // Used only to look up the empty-name message from string resources inside onValueChange.
    val context = LocalContext.current
    // Chooses which branch of the Box below is composed: false shows the read-only row, true shows
    // the text field.
    var editing: Boolean by remember { mutableStateOf(false) }
    // Draft being edited, kept as a TextFieldValue so the cursor position is stored; it starts
    // with the cursor after the last character.
    var tempName by remember {
        mutableStateOf(TextFieldValue(username, TextRange(username.length)))
    }
    // Non-null exactly when the last edit left the draft blank; it holds the message shown under
    // the field and blocks saving.
    var error: String? by remember { mutableStateOf(null) }
    // Attached to the BasicTextField so the effect on editing can move keyboard focus into it.
    val focusRequester = remember { FocusRequester() }

    // Keyed on username, so it reruns when the caller supplies a new name; while editing it leaves
    // the draft alone so typed text is not overwritten.
    LaunchedEffect(username) { if (!editing) tempName = TextFieldValue(username, TextRange(username.length)) }

    // Reruns each time editing flips; nothing happens when it becomes false.
    LaunchedEffect(editing) {
        if (editing) {
            // Requesting focus here, after the edit branch has been composed, means the field
            // carrying focusRequester already exists.
            focusRequester.requestFocus()
            // Puts the cursor after the last character of the current draft once focus is gained.
            tempName = tempName.copy(selection = TextRange(tempName.text.length))
        }
    }

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        if (editing) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // The border uses the error colour while the draft is invalid; the row width stays
                // between 180 and 330 dp regardless of text length.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f))
                        .border(
                            1.5.dp,
                            if (error != null) MaterialTheme.colorScheme.error
                            else MaterialTheme.colorScheme.primary.copy(alpha = 0.85f),
                            RoundedCornerShape(24.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 2.dp)
                        .height(50.dp)
                        .widthIn(min = 180.dp, max = 330.dp), // Set a reasonable max width
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Validation runs only on change: typing "   " makes isBlank true and sets the
                    // error, then typing "A" clears it.
                    BasicTextField(
                        value = tempName,
                        onValueChange = {
                            tempName = it
                            error = if (it.text.isBlank()) context.getString(R.string.msg_name_cant_be_empty) else null
                        },
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.CenterVertically)
                            .focusRequester(focusRequester),
                        textStyle = LocalTextStyle.current.copy(
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        ),
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = {
                            if (error == null) {
                                // Editing is cleared before the callback, so when the caller later
                                // passes the new username the effect keyed on username copies it
                                // into the draft.
                                editing = false
                                // Surrounding whitespace is dropped, so "  Ana " is reported as
                                // "Ana"; blank drafts never reach here because they set the error.
                                onEdited(tempName.text.trim())
                            }
                        }),
                        singleLine = true,
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.onSurface),
                        decorationBox = { innerTextField ->
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 8.dp, end = 4.dp),
                                contentAlignment = Alignment.CenterStart
                            ) {
                                // Draws the actual editable text inside the padded Box; the
                                // decoration box must call it for the field to appear.
                                innerTextField()
                            }
                        }
                    )
                    // Icon-only marker of the error; its text is shown in the Text below the row.
                    if (error != null) {
                        Icon(
                            imageVector = Icons.Default.Error,
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 4.dp)
                                .size(20.dp)
                                .align(Alignment.CenterVertically),
                            tint = MaterialTheme.colorScheme.error
                        )
                    }
                    // Same save path as the Done key, so the check button and the keyboard behave
                    // alike.
                    IconButton(
                        onClick = {
                            if (error == null){
                                editing = false
                                onEdited(tempName.text.trim())
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = 2.dp)
                            .size(32.dp)
                            .align(Alignment.CenterVertically)
                    ) {
                        // While the error is set the check is dimmed, and the click above does
                        // nothing.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "Save",
                            modifier = Modifier.size(24.dp),
                            tint =
                                if (error == null) MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
                        )
                    }
                    // Cancel restores the draft from username and clears the error, so the next
                    // edit starts from the current name with no stale message.
                    IconButton(
                        onClick = {
                            editing = false
                            tempName = TextFieldValue(username, TextRange(username.length))
                            error = null
                        },
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .size(32.dp)
                            .align(Alignment.CenterVertically)
                    ) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Cancel"
                        )
                    }
                }
                // Shown below the row, centred, only while the draft is blank.
                error?.let {
                    Text(
                        text = it,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 4.dp),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp
                    )
                }
            }
        } else {
            // Read-only mode: the name is limited to one line next to the edit button.
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = username,
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
                // The draft is reset from username before editing turns on, so an earlier
                // abandoned draft is not shown.
                IconButton(
                    onClick = {
                        tempName = TextFieldValue(username, TextRange(username.length))
                        editing = true
                    }
                ) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit"
                    )
                }
            }
        }
    }
}
