/*
 * Holds one speaker's message in a session, with an optional correction, translation, grammar
 * notes and reply options, plus token counts and a timestamp.
 */
package jalbedor.app.model

data class Turn(
    val sessionId: String,
    val sessionStartedAt: Long = 0L,
    val speaker: String,
    val text: String,
    val correctedSentence: String?,
    val correctionExplanation: String?,
    val responseTranslation: String?,
    val responseGrammarExplanation: String?,
    val options: List<TurnOption>?,
    val inputTokens: Int,
    val outputTokens: Int,
    val timestamp: Long,
)
