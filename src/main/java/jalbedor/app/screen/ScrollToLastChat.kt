/*
 * Smoothly scrolls the list to the last chat index in the current screen state.
 */
package jalbedor.app.screen

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import jalbedor.app.viewmodel.SessionUiState

suspend fun scrollToLastChat(scrollState: LazyListState, screenState: State<SessionUiState>) {
    scrollState.animateScrollToItem(screenState.value.chats.lastIndex)
}
