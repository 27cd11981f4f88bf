/*
 * Holds a user's profile, progress counters and plan fields, and toPlan bundles the plan name with
 * its expiry.
 */
package jalbedor.app.model

data class User(
    val userId: String,
    val deviceId: String,
    val level: String?,
    val name: String?,
    val language: String?,
    val points: Int,
    val streak: Int,
    val vocabularies: Int,
    val sentences: Int,
    val sessions: Int,
    val friends: Int,
    val plan: String,
    val expiresAt: Long,
) {
    /**
     * Passes plan and expiresAt to Plan, in that order, on each call.
     */
    fun toPlan() = Plan(plan, expiresAt)
}
