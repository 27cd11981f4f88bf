/*
 * Renders one chat row of a lazy list. It looks up the message by index and hands ChatBubble three
 * remembered callbacks: speak the message, scroll to the end when it updates, and mark it
 * animated.
 */
package jalbedor.app.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import jalbedor.app.compose.session.ChatBubble
import jalbedor.app.model.Chat
import jalbedor.app.viewmodel.SessionUiState
import jalbedor.app.viewmodel.SessionViewModel
import kotlinx.coroutines.CoroutineScope

internal class ChatItemContent(
    private val items: List<Chat>,
    private val coroutineScope: CoroutineScope,
    private val scrollState: LazyListState,
    private val screenState: State<SessionUiState>,
    private val viewModel: SessionViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val msg = items[index]
        val isLast = index == screenState.value.chats.lastIndex
        // Only the final chat in the current screen state animates, and only until hasAnimated is
        // set. For example, with 5 chats only index 4 can animate.
        val isAnimated = isLast && !msg.hasAnimated

        ChatBubble(
            msg, isAnimated,
            remember(coroutineScope, msg, index) { SpeakChatAction(coroutineScope, msg, index) },
            remember(isLast, coroutineScope, scrollState, screenState) {
                ScrollToLastOnUpdate(isLast, coroutineScope, scrollState, screenState)
            },
            remember(isLast, viewModel, index) { MarkChatAnimated(isLast, viewModel, index) },
        )
    }
}
