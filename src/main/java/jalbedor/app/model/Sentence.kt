/*
 * Sentence record per session and user; only id is reassignable.
 */
package jalbedor.app.model

data class Sentence(
    var id: String,
    val sessionId: String,
    val userId: String,
    val sentence: String,
    val translation: String?,
    val grammar: String?,
    val createdAt: Long
)
