package jalbedor.app.compose.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jalbedor.app.R

/** The copyright notice, small and centred. */
@Composable
fun CopyrightText() {
    // fillMaxWidth is what lets TextAlign.Center centre the notice across the whole row rather
    // than within the text's own width.
    Text(
        text = stringResource(R.string.copyright),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
