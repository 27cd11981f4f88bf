/*
 * Pairs a topic with one completed session so both travel together as a single value.
 */
package jalbedor.app.model

data class SessionTopic(
    val topic: Topic,
    val session : CompletedSession
)
