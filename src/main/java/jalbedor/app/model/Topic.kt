/*
 * Maps a topic JSON object onto an immutable Topic. Required strings and the nested role_1 and
 * role_2 objects are read strictly, while status flags and counters fall back to defaults. The
 * derived notStarted flag is fixed when the object is built.
 */
package jalbedor.app.model

import org.json.JSONObject

data class Topic(
    val id: String,
    val name: String,
    val level: String,
    val description: String,
    val completed: Boolean,
    val inProgress: Boolean,
    val role1: Role,
    val role2: Role,
    val requiredConversations: Int,
    val requiredTurns: Int,
    val photo560x720: String,
    val photo840x1080: String,
    val categoryId: String,
    val categoryName: String,
    val allSessions: Int,
    val completedSessions: Int,
    val inProgressSessions: Int
){
    /**
     * This is true only when both flags are false, for example when completed=false and
     * inProgress=false. Because it is declared in the body, it is left out of equals, hashCode and
     * toString.
     */
    val notStarted: Boolean = !completed && !inProgress

    companion object {
        /**
         * The get* calls throw JSONException when a key is missing, so a topic without a name,
         * photos, category or either role object fails to parse. The opt* calls default instead:
         * the flags to false, the session counts to 0, and requiredConversations and requiredTurns
         * to 10. JSON keys are snake_case, for example in_progress becomes inProgress.
         */
        fun fromJson(json: JSONObject): Topic {
            return Topic(
                id = json.getString("id"),
                name = json.getString("name"),
                level = json.getString("level"),
                description = json.getString("description"),
                completed = json.optBoolean("completed", false),
                inProgress = json.optBoolean("in_progress", false),
                role1 = Role(
                    id = json.getJSONObject("role_1").getString("id"),
                    icon = json.getJSONObject("role_1").getString("icon"),
                    label = json.getJSONObject("role_1").getString("label")
                ),
                role2 = Role(
                    id = json.getJSONObject("role_2").getString("id"),
                    icon = json.getJSONObject("role_2").getString("icon"),
                    label = json.getJSONObject("role_2").getString("label")
                ),
                requiredConversations = json.optInt("required_conversations", 10),
                requiredTurns = json.optInt("required_turns", 10),
                photo560x720 = json.getString("photo560x720"),
                photo840x1080 = json.getString("photo840x1080"),
                categoryId = json.getString("category_id"),
                categoryName = json.getString("category_name"),
                allSessions = json.optInt("all_sessions", 0),
                completedSessions = json.optInt("completed_sessions", 0),
                inProgressSessions = json.optInt("in_progress_sessions", 0)
            )
        }
    }
}
