/*
 * Bundles the chats, topic and completed session that ReviewViewModel publishes; the defaults
 * allow an empty instance.
 */
package jalbedor.app.viewmodel

import jalbedor.app.model.Chat
import jalbedor.app.model.CompletedSession
import jalbedor.app.model.Topic

data class ReviewData(
    val chats: List<Chat> = emptyList(),
    val topic: Topic? = null,
    val session: CompletedSession? = null
)
