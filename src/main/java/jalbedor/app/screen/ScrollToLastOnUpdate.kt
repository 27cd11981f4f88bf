/*
 * Callback that takes a reply string, ignores it, and launches an animated scroll to the last chat
 * when built for the last item.
 */
package jalbedor.app.screen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import jalbedor.app.viewmodel.SessionUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToLastOnUpdate(
    private val isLast: Boolean,
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val screenState: State<SessionUiState>,
) : (String) -> Unit {
    override fun invoke(reply: String) {
        if (isLast) {
            // A coroutine is launched because the scroll suspends and this callback does not.
            coroutineScope.launch {
                scrollToLastChat(scrollState, screenState)
            }
        }
    }
}
