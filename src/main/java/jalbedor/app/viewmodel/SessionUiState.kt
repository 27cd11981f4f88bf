package jalbedor.app.viewmodel

import jalbedor.app.model.Chat
import jalbedor.app.model.CompletedSession
import jalbedor.app.model.Topic
import jalbedor.app.model.TurnOption

/**
 * What the session screen draws. loading is true while the partner has the last word (after the
 * start and after each answer) and false while the learner's reply is pending.
 */
data class SessionUiState(
    val sessionId: String? = null,
    val topic: Topic? = null,
    val session: CompletedSession? = null,
    val startedAt: Long = 0L,
    val chats: List<Chat> = emptyList(),
    val options: List<TurnOption> = emptyList(),
    val loading: Boolean = false,
    val completed: Boolean = false,
)
