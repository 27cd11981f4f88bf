/*
 * Plain value holder for a profile's name, level label and counters.
 */
package jalbedor.app.compose.profile

data class ProfileStats(
    val name: String,
    val streak: Int,
    val points: Int,
    val level: String,
    val vocabularies: Int,
    val sentences: Int,
    val sessions: Int,
    val friends: Int
)
