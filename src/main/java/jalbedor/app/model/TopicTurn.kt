/*
 * Pairs a topic with a single turn as one value.
 */
package jalbedor.app.model

data class TopicTurn(
    val topic: Topic,
    val turn: Turn,
)
