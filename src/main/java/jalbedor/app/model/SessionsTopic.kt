/*
 * Groups a list of sessions under the topic they belong to.
 */
package jalbedor.app.model

data class SessionsTopic(
    val sessions: List<Session>,
    val topic: Topic
)
