/*
 * Fills the whole screen with a centered message above a retry button, leaving what retry does to
 * the caller's onClick; with no arguments it shows a generic resource message and a button that
 * does nothing.
 */
package jalbedor.app.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import jalbedor.app.R

/**
 * The message default is read through stringResource, which needs a composable context and so
 * resolves on each composition.
 */
@Composable
fun TryAgainOverlay(
    message: String = stringResource(R.string.msg_somethings_wrong_try_again),
    onClick: () -> Unit = {}
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .universalBackground(),
        contentAlignment = Alignment.Center
    ) {
        // The Box centers this wrapped Column as one block, so message and button stay together in
        // the middle.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Full width less 32dp per side lets long messages wrap into centered lines inside
            // fixed margins.
            Text(
                text = message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(12.dp))
            // Each tap calls onClick directly, so repeated taps trigger repeated retries.
            Button(
                onClick = onClick,
                content = { Text(text = stringResource(R.string.btn_try_again)) })
        }
    }
}
