/*
 * Holds a saved word and its optional translation, tied to a session and a user.
 */
package jalbedor.app.model

data class Vocabulary(
    var id: String,
    val sessionId: String,
    val userId: String,
    val vocabulary: String,
    val translation: String?,
    val createdAt: Long
)
