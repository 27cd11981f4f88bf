/*
 * Draws a loading overlay for Loading unless customLoading is set, a retry overlay with the
 * error's message for Error, and nothing otherwise.
 */
package jalbedor.app.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import jalbedor.app.R
import jalbedor.app.viewmodel.UiState

@Composable
fun <T> OverlayHost(
    state: UiState<T>,
    customLoading: Boolean = false,
    message: String = stringResource(R.string.msg_wait),
    onRetry: () -> Unit
) {
    when (state) {
        is UiState.Loading -> if (!customLoading) LoadingOverlay(message)
        is UiState.Error -> TryAgainOverlay(state.message, onRetry)
        else -> {}
    }
}
