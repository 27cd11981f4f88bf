/*
 * Callback that marks a chat as animated in the view model, and does nothing unless it was built
 * for the last chat.
 */
package jalbedor.app.screen

import jalbedor.app.viewmodel.SessionViewModel

internal class MarkChatAnimated(
    private val isLast: Boolean,
    private val viewModel: SessionViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        if (isLast) {
            viewModel.markChatAsAnimated(index)
        }
    }
}
