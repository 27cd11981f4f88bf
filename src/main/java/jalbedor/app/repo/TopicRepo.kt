/*
 * Fetches topic data for a user through the shared call helper and turns each JSON answer into
 * model types. getAll returns the topic list and the user's figures from a single request.
 * getSessions returns one topic with its sessions, reusing the toSession mapper from
 * SessionRepo.kt.
 */
package jalbedor.app.repo

import jalbedor.app.Constants
import jalbedor.app.Utils.Companion.getNullableString
import jalbedor.app.model.SessionsTopic
import jalbedor.app.model.Topic
import jalbedor.app.model.TopicsUser
import jalbedor.app.model.User
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject

object TopicRepo {
    /**
     * All topics with this user's progress, and the user's figures.
     */
    suspend fun getAll(userId: String, deviceId: String): ApiResponse<TopicsUser> {
        val url = "${Constants.API}/topics".toHttpUrl().newBuilder()
            .addQueryParameter("user_id", userId).addQueryParameter("device_id", deviceId).build()
        return call(Request.Builder().url(url).get().build()) {
            val obj = JSONObject(it)
            val u = obj.getJSONObject("user")
            // Every counter, plan and expires_at must be present, or parsing throws and call
            // reports the generic API error; only level, name and language are read with
            // getNullableString.
            val user = User(
                userId = u.getString("user_id"),
                deviceId = u.getString("device_id"),
                level = u.getNullableString("level"),
                name = u.getNullableString("name"),
                language = u.getNullableString("language"),
                points = u.getInt("points"),
                streak = u.getInt("streak"),
                vocabularies = u.getInt("vocabularies"),
                sentences = u.getInt("sentences"),
                sessions = u.getInt("sessions"),
                friends = u.getInt("friends"),
                plan = u.getString("plan"),
                expiresAt = u.getLong("expires_at")
            )
            TopicsUser(obj.getJSONArray("topics").objects().map { t -> Topic.fromJson(t) }, user)
        }
    }

    suspend fun getSessions(userId: String, topicId: String): ApiResponse<SessionsTopic> {
        val url = "${Constants.API}/topics/$topicId/sessions".toHttpUrl().newBuilder()
            .addQueryParameter("user_id", userId).build()
        return call(Request.Builder().url(url).get().build()) {
            val obj = JSONObject(it)
            // A missing sessions array or topic object fails the whole call, while an empty array
            // yields the topic with no sessions.
            SessionsTopic(obj.getJSONArray("sessions").objects().map { s -> s.toSession() }, Topic.fromJson(obj.getJSONObject("topic")))
        }
    }
}
