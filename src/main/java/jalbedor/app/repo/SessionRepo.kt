/*
 * Maps the session endpoints to ApiResponse results. Each method builds an OkHttp request, using
 * encoded query parameters for reads and a JSON body via post for writes, and hands it to call.
 * The lambda passed to call parses a 2xx body with the JSONObject mappers at the bottom of this
 * file. A missing required field throws JSONException, which call catches and reports as the
 * generic API error.
 */
package jalbedor.app.repo

import jalbedor.app.Constants
import jalbedor.app.Utils.Companion.getNullableString
import jalbedor.app.model.CompletedSession
import jalbedor.app.model.Mistake
import jalbedor.app.model.Session
import jalbedor.app.model.SessionTopic
import jalbedor.app.model.Topic
import jalbedor.app.model.TopicTurn
import jalbedor.app.model.Turn
import jalbedor.app.model.TurnOption
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

object SessionRepo {
    private val jsonMediaType = "application/json".toMediaType()

    /**
     * The path is appended to Constants.API as plain text, so it has to begin with a slash; the
     * body is serialised with the application/json media type.
     */
    private fun post(path: String, body: JSONObject): Request =
        Request.Builder().url("${Constants.API}$path").post(body.toString().toRequestBody(jsonMediaType)).build()

    suspend fun getSessions(userId: String): ApiResponse<List<Session>> {
        // addQueryParameter percent-encodes userId, so the id may contain any characters.
        val url = "${Constants.API}/sessions".toHttpUrl().newBuilder().addQueryParameter("user_id", userId).build()
        return call(Request.Builder().url(url).get().build()) { body -> JSONArray(body).objects().map { it.toSession() } }
    }

    /**
     * role is the role's id; the answer carries the partner's first line.
     */
    suspend fun start(userId: String, topicId: String, role: String): ApiResponse<TopicTurn> {
        val body = JSONObject().put("user_id", userId).put("topic_id", topicId).put("role", role)
        return call(post("/sessions", body)) {
            val obj = JSONObject(it)
            // Both the topic and turn objects are required; if either is missing, JSONException is
            // thrown inside call and the result is the generic API error.
            TopicTurn(Topic.fromJson(obj.getJSONObject("topic")), obj.getJSONObject("turn").toTurn())
        }
    }

    suspend fun reply(sessionId: String, message: String): ApiResponse<Turn> =
        call(post("/sessions/$sessionId/reply", JSONObject().put("message", message))) { JSONObject(it).toTurn() }

    suspend fun get(sessionId: String): ApiResponse<SessionTopic> {
        val request = Request.Builder().url("${Constants.API}/sessions/$sessionId").get().build()
        return call(request) {
            val obj = JSONObject(it)
            SessionTopic(Topic.fromJson(obj.getJSONObject("topic")), obj.getJSONObject("session").toCompletedSession())
        }
    }

    /**
     * Ok(false) when the server holds too few turns to complete the session.
     */
    suspend fun complete(sessionId: String, user_id: String, device_id: String): ApiResponse<Boolean> {
        val body = JSONObject().put("user_id", user_id).put("device_id", device_id)
        // getBoolean throws when completed is absent, which gives an Error rather than Ok(false).
        return call(post("/sessions/$sessionId/complete", body)) { JSONObject(it).getBoolean("completed") }
    }
}

/**
 * Throws if any element is not a JSON object; an empty array gives an empty list.
 */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

/**
 * Null in, null out: callers pass optJSONArray, so an absent key stays null rather than becoming
 * an empty list.
 */
private fun JSONArray?.strings(): List<String>? = this?.let { arr -> (0 until arr.length()).map { arr.getString(it) } }

/**
 * Fields read with get are required and throw when absent; optInt and optLong fall back to 0, so a
 * missing points or completed_at becomes 0.
 */
internal fun JSONObject.toSession() = Session(
    id = getString("id"),
    topicId = getString("topic_id"),
    topicLevel = getString("topic_level"),
    topicName = getString("topic_name"),
    topicDescription = getString("topic_description"),
    status = getString("status"),
    currentTurns = getInt("current_turns"),
    requiredTurns = getInt("required_turns"),
    role = getString("role"),
    roleId = getString("role_id"),
    points = optInt("points"),
    startedAt = getLong("started_at"),
    completedAt = optLong("completed_at")
)

/**
 * options stays null when the key is absent, which is distinct from the empty list produced by an
 * empty array.
 */
private fun JSONObject.toTurn() = Turn(
    sessionId = getString("session_id"),
    sessionStartedAt = optLong("session_started_at"),
    speaker = getString("speaker"),
    text = getString("text"),
    correctedSentence = getNullableString("corrected_sentence"),
    correctionExplanation = getNullableString("correction_explanation"),
    responseTranslation = getNullableString("response_translation"),
    responseGrammarExplanation = getNullableString("response_grammar_explanation"),
    options = optJSONArray("options")?.objects()?.map {
        TurnOption(it.getString("text"), it.getNullableString("translation"), it.getNullableString("grammar"))
    },
    inputTokens = optInt("input_tokens"),
    outputTokens = optInt("output_tokens"),
    timestamp = optLong("timestamp")
)

/**
 * conversations is required and throws if absent, while vocabulary, its translations, mistakes and
 * suggestions stay null when their keys are missing.
 */
private fun JSONObject.toCompletedSession() = CompletedSession(
    id = getString("id"),
    topicId = getString("topic_id"),
    status = getString("status"),
    currentTurns = getInt("current_turns"),
    requiredTurns = getInt("required_turns"),
    role = getString("role"),
    roleId = getString("role_id"),
    points = optInt("points"),
    startedAt = getLong("started_at"),
    completedAt = optLong("completed_at"),
    conversations = getJSONArray("conversations").objects().map { it.toTurn() },
    sessionSummary = getNullableString("session_summary"),
    vocabulary = optJSONArray("vocabulary").strings(),
    vocabularyTranslations = optJSONArray("vocabulary_translations").strings(),
    grammarSummary = getNullableString("grammar_summary"),
    mistakes = optJSONArray("mistakes")?.objects()?.map {
        Mistake(it.getString("sentence"), it.getString("correction"), it.getNullableString("explanation"))
    },
    suggestions = optJSONArray("suggestions").strings(),
    score = optInt("score")
)
