/*
 * Snapshot of a session's topic, role, turn progress, points and start and completion timestamps.
 */
package jalbedor.app.model

data class Session(
    val id: String,
    val topicId: String,
    val topicLevel: String,
    val topicName: String,
    val topicDescription: String,
    val status: String,
    val currentTurns: Int,
    val requiredTurns: Int,
    val role: String,
    val roleId: String,
    val points: Int,
    val startedAt: Long,
    val completedAt: Long
) {
    /**
     * True only for the exact lowercase status string "completed".
     */
    val completed: Boolean get() = status == "completed"
}
