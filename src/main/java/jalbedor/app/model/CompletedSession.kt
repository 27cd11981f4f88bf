/*
 * Immutable record of a finished conversation session, holding its topic, role, turn counts,
 * timestamps, turns and scores, plus several nullable feedback fields such as summaries and
 * mistakes.
 */
package jalbedor.app.model

data class CompletedSession(
    val id: String,
    val topicId: String,
    val status: String,
    val currentTurns: Int,
    val requiredTurns: Int,
    val role: String,
    val roleId: String,
    val points: Int,
    val startedAt: Long,
    val completedAt: Long,
    val conversations: List<Turn>,
    val sessionSummary: String?,
    val vocabulary: List<String>?,
    val vocabularyTranslations: List<String>?,
    val grammarSummary: String?,
    val mistakes: List<Mistake>?,
    val suggestions: List<String>?,
    val score: Int
)
