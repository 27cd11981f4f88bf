/*
 * Callback that launches speakMessage in the given scope for one chat, passing its index along.
 */
package jalbedor.app.screen

import jalbedor.app.model.Chat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SpeakChatAction(
    private val coroutineScope: CoroutineScope,
    private val msg: Chat,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            speakMessage(msg, index)
        }
    }
}
