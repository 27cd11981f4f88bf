// A stand-in for the app's backend, for tests. The real backend holds accounts and runs an AI
// conversation partner; it can't be had here. This one is small and in memory: the topics, their
// role-play scripts and glossaries come from stubs/topics.json (read from the working directory,
// the project root in Maven runs), and every answer is computed from what the app sent and what
// the stand-in stored. The contract it follows is shared/api.md.
package jalbedor.app.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BackendStub(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val url: String = "http://127.0.0.1:${server.address.port}"

    private val data = File("stubs/topics.json").let {
        check(it.isFile) { "${it.absolutePath} not found: run from the project root" }
        JSONObject(it.readText())
    }
    private val rules = data.getJSONObject("rules")
    private val topics = data.getJSONArray("topics").objects()

    private class User(val id: String, val createdAt: Long) {
        var deviceId = ""
        var name = ""
        var language = ""
        var level = "A1"
        var plan = "Free"
        var expiresAt = createdAt
    }

    private class Session(
        val id: String, val userId: String, val topic: JSONObject, val role: JSONObject,
        val script: JSONObject, val startedAt: Long
    ) {
        val turns = mutableListOf<JSONObject>()  // api.md's Turn objects, both speakers
        var said = 0                             // script lines the partner has said
        var completedAt = 0L
        var score = 0
        var points = 0
        var summary = ""
        var grammar = ""
        val vocabulary = JSONArray()
        val translations = JSONArray()
        val mistakes = JSONArray()
        val suggestions = JSONArray()
    }

    private class HttpError(val code: Int, message: String) : Exception(message)

    private val lock = Any()
    private val users = LinkedHashMap<String, User>()
    private val sessions = LinkedHashMap<String, Session>()
    private val vocabularies = mutableListOf<JSONObject>()
    private val sentences = mutableListOf<JSONObject>()

    init {
        server.createContext("/") { handle(it) }
    }

    fun start(): BackendStub = apply { server.start() }

    fun stop() = server.stop(0)

    /** Test hook: no app call changes the plan, which is "Free" and expired at the user's creation. */
    fun setPlan(userId: String, plan: String, expiresAt: Long) = synchronized(lock) {
        user(userId).let { it.plan = plan; it.expiresAt = expiresAt }
    }

    /** Answers one exchange; the server calls it, and so may a test's own front server. */
    fun handle(ex: HttpExchange) {
        val (code, answer) = try {
            val path = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map(::decode)
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=')) }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JSONObject() else try {
                JSONObject(text)
            } catch (e: JSONException) {
                throw HttpError(400, "the body is not a JSON object")
            }
            200 to synchronized(lock) { route(ex.requestMethod, path, query, body) }
        } catch (e: HttpError) {
            e.code to JSONObject().put("detail", e.message)
        } catch (e: Exception) {
            500 to JSONObject().put("detail", e.toString())
        }
        val bytes = answer.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, p: List<String>, q: Map<String, String>, b: JSONObject): Any {
        // Ids stand at the odd places of every path of api.md: "users/u1/plan" -> "users/*/plan".
        val endpoint = p.mapIndexed { i, s -> if (i % 2 == 1) "*" else s }.joinToString("/")
        return when ("$method $endpoint") {
            "PATCH users/*/profile" -> profile(user(p[1], b.str("device_id")))
            "GET users/*/plan" -> user(p[1]).let { JSONObject().put("plan", it.plan).put("expires_at", it.expiresAt) }
            "PATCH users/*" -> update(user(p[1]), b)
            "GET vocabularies" -> itemsOf(vocabularies, user(q.need("user_id")))
            "DELETE vocabularies/*" -> delete(vocabularies, p[1], user(q.need("user_id")))
            "GET sentences" -> itemsOf(sentences, user(q.need("user_id")))
            "DELETE sentences/*" -> delete(sentences, p[1], user(q.need("user_id")))
            "GET topics" -> user(q.need("user_id"), q["device_id"]).let { u ->
                JSONObject().put("topics", JSONArray(topics.map { topicJson(it, u.id) })).put("user", userJson(u))
            }
            "GET topics/*/sessions" -> {
                val u = user(q.need("user_id"))
                val t = topic(p[1])
                JSONObject().put("topic", topicJson(t, u.id))
                    .put("sessions", JSONArray(sessionsOf(u.id).filter { it.topic === t }.map { sessionJson(it) }))
            }
            "GET sessions" -> JSONArray(sessionsOf(user(q.need("user_id")).id).map { sessionJson(it) })
            "POST sessions" -> start(b)
            "GET sessions/*" -> session(p[1]).let {
                JSONObject().put("topic", topicJson(it.topic, it.userId)).put("session", completedJson(it))
            }
            "POST sessions/*/reply" -> reply(session(p[1]), b.need("message"))
            "POST sessions/*/complete" -> complete(session(p[1]), b)
            else -> throw HttpError(404, "no such endpoint: $method /${p.joinToString("/")}")
        }
    }

    // Users are made on first sight of their id and keep the last device id they were seen with.
    private fun user(id: String, deviceId: String? = null): User =
        users.getOrPut(id) { User(id, now()) }.also { if (!deviceId.isNullOrBlank()) it.deviceId = deviceId }

    private fun topic(id: String) = topics.find { it.getString("id") == id } ?: throw HttpError(404, "no topic $id")

    private fun session(id: String) = sessions[id] ?: throw HttpError(404, "no session $id")

    private fun sessionsOf(userId: String) = sessions.values.filter { it.userId == userId }.reversed()

    private fun update(u: User, b: JSONObject): JSONObject {
        b.str("name")?.let { u.name = it }
        b.str("language")?.let { u.language = it }
        b.str("level")?.let { u.level = it }
        return userJson(u)
    }

    private fun userJson(u: User): JSONObject {
        val done = sessions.values.filter { it.userId == u.id && it.completedAt > 0 }
        // A name or language never sent is left out (the app reads it as null, or "" for the profile).
        return JSONObject().put("user_id", u.id).put("device_id", u.deviceId).put("level", u.level)
            .putOpt("name", u.name.ifEmpty { null }).putOpt("language", u.language.ifEmpty { null })
            .put("points", done.sumOf { it.points })
            .put("streak", streak(done)).put("vocabularies", vocabularies.count { it.getString("user_id") == u.id })
            .put("sentences", sentences.count { it.getString("user_id") == u.id }).put("sessions", done.size)
            .put("friends", 0).put("plan", u.plan).put("expires_at", u.expiresAt)
    }

    private fun profile(u: User) = JSONObject(
        userJson(u), arrayOf("name", "streak", "points", "level", "vocabularies", "sentences", "sessions", "friends")
    )

    // Days in a row, ending today in the system's time zone, with at least one completed session.
    private fun streak(done: List<Session>): Int {
        val zone = ZoneId.systemDefault()
        val days = done.map { Instant.ofEpochSecond(it.completedAt).atZone(zone).toLocalDate() }.toSet()
        return generateSequence(LocalDate.now(zone)) { it.minusDays(1) }.takeWhile { it in days }.count()
    }

    // A topic is completed once the user has completed required_conversations sessions of it, and
    // in progress when the user has started it but not yet got that far.
    private fun topicJson(t: JSONObject, userId: String): JSONObject {
        val json = JSONObject(t, t.keys().asSequence().filter { it != "scripts" && it != "glossary" }.toList().toTypedArray())
        val mine = sessions.values.filter { it.userId == userId && it.topic === t }
        val done = mine.count { it.completedAt > 0 }
        val completed = done >= t.getInt("required_conversations")
        return json.put("completed", completed).put("in_progress", !completed && mine.isNotEmpty())
            .put("all_sessions", mine.size).put("completed_sessions", done).put("in_progress_sessions", mine.size - done)
    }

    private fun sessionJson(s: Session, withTopic: Boolean = true): JSONObject {
        val json = JSONObject().put("id", s.id).put("topic_id", s.topic.getString("id"))
        if (withTopic) {
            json.put("topic_level", s.topic.getString("level")).put("topic_name", s.topic.getString("name"))
                .put("topic_description", s.topic.getString("description"))
        }
        return json.put("status", if (s.completedAt > 0) "completed" else "in_progress")
            .put("current_turns", s.turns.size).put("required_turns", s.topic.getInt("required_turns"))
            .put("role", s.role.getString("label")).put("role_id", s.role.getString("id")).put("points", s.points)
            .put("started_at", s.startedAt).put("completed_at", s.completedAt)
    }

    private fun completedJson(s: Session) = sessionJson(s, withTopic = false)
        .put("conversations", JSONArray(s.turns)).put("session_summary", s.summary)
        .put("vocabulary", s.vocabulary).put("vocabulary_translations", s.translations)
        .put("grammar_summary", s.grammar).put("mistakes", s.mistakes).put("suggestions", s.suggestions)
        .put("score", s.score)

    private fun start(b: JSONObject): JSONObject {
        val u = user(b.need("user_id"))
        val t = topic(b.need("topic_id"))
        val roleId = b.need("role")
        val role = listOf(t.getJSONObject("role_1"), t.getJSONObject("role_2")).find { it.getString("id") == roleId }
            ?: throw HttpError(400, "topic ${t.getString("id")} has no role $roleId")
        val s = Session(UUID.randomUUID().toString(), u.id, t, role, t.getJSONObject("scripts").getJSONObject(roleId), now())
        sessions[s.id] = s
        val turn = partnerTurn(s)
        return JSONObject().put("topic", topicJson(t, u.id)).put("turn", turn)
    }

    // The partner says its script's next line; once the script has run out, the script's closing line.
    private fun partnerTurn(s: Session): JSONObject {
        val lines = s.script.getJSONArray("lines")
        val line = if (s.said < lines.length()) lines.getJSONObject(s.said++) else s.script.getJSONObject("closing")
        val turn = turn(s, "assistant", line.getString("text"), line.str("translation"), line.str("grammar"),
            line.optJSONArray("options") ?: JSONArray(), null)
        s.turns += turn
        return turn
    }

    private fun turn(
        s: Session, speaker: String, text: String, translation: String?, grammar: String?,
        options: JSONArray, correction: Pair<String, String>?
    ): JSONObject = JSONObject().put("session_id", s.id).put("session_started_at", s.startedAt)
        .put("speaker", speaker).put("text", text)
        .put("corrected_sentence", correction?.first.orJsonNull())
        .put("correction_explanation", correction?.second.orJsonNull())
        .put("response_translation", translation.orJsonNull())
        .put("response_grammar_explanation", grammar.orJsonNull())
        .put("options", options).put("input_tokens", 0).put("output_tokens", 0).put("timestamp", now())

    // The learner's turn keeps its correction and, when it is one of the offered options, that
    // option's translation and grammar note. The answer is the partner's next turn, carrying the
    // learner line's correction too, as that is where the app reads it.
    private fun reply(s: Session, message: String): JSONObject {
        if (s.completedAt > 0) throw HttpError(409, "session ${s.id} is completed")
        val text = message.trim()
        val chosen = s.turns.last().getJSONArray("options").objects().find { same(it.getString("text"), text) }
        val correction = correct(text, chosen)
        s.turns += turn(s, "user", text, chosen?.str("translation"), chosen?.str("grammar"), JSONArray(), correction)
        return JSONObject(partnerTurn(s).toString())
            .put("corrected_sentence", correction?.first.orJsonNull())
            .put("correction_explanation", correction?.second.orJsonNull())
    }

    // A line needs correcting when it starts with a small letter or lacks end punctuation (. ! ?).
    // The corrected form is the chosen option's text, else the line capitalised and closed with
    // "?" when it opens with a question word of the data file, "." otherwise.
    private fun correct(text: String, chosen: JSONObject?): Pair<String, String>? {
        val ended = text.last() in ".!?"
        val why = listOfNotNull(
            rules.getString("capital").takeIf { text.first().isLowerCase() },
            rules.getString("end_punctuation").takeIf { !ended }
        )
        if (why.isEmpty()) return null
        val fixed = chosen?.getString("text") ?: text.replaceFirstChar { it.uppercaseChar() }.let {
            if (ended) it else it + if (isQuestion(text)) "?" else "."
        }
        return fixed to why.joinToString(" ")
    }

    private fun isQuestion(text: String): Boolean {
        val first = norm(text).substringBefore(' ')
        return rules.getJSONArray("question_words").let { w -> (0 until w.length()).any { w.getString(it) == first } }
    }

    // Both speakers' lines count, as the app counts its chat list against required_turns.
    private fun complete(s: Session, b: JSONObject): JSONObject {
        val u = user(b.need("user_id"), b.str("device_id"))
        if (u.id != s.userId) throw HttpError(403, "session ${s.id} belongs to another user")
        if (s.completedAt == 0L) {
            if (s.turns.size < s.topic.getInt("required_turns")) return JSONObject().put("completed", false)
            finish(s)
        }
        return JSONObject().put("completed", true)
    }

    // Scores the session and fills its review from its own turns: score = percentage of learner
    // lines that needed no correction; points = 10 per such line and 5 per corrected one.
    private fun finish(s: Session) {
        val at = now()
        s.completedAt = at
        val told = mutableListOf<String>()  // the conversation in English, where known
        val notes = linkedSetOf<String>()   // grammar notes and correction explanations met
        val suggested = linkedSetOf<String>()
        var offered = emptyList<JSONObject>()
        var lines = 0
        var right = 0
        for (t in s.turns) {
            val text = t.getString("text")
            if (t.getString("speaker") == "assistant") {
                offered = t.getJSONArray("options").objects()
            } else {
                lines++
                val fixed = t.str("corrected_sentence")
                if (fixed == null) right++ else s.mistakes.put(
                    JSONObject().put("sentence", text).put("correction", fixed)
                        .put("explanation", t.str("correction_explanation").orJsonNull())
                )
                offered.map { it.getString("text") }.filterNot { same(it, text) }.forEach { suggested += it }
                sentences += record(s, at).put("sentence", fixed ?: text)
                    .put("translation", t.str("response_translation").orJsonNull())
                    .put("grammar", t.str("response_grammar_explanation").orJsonNull())
            }
            told += t.str("response_translation") ?: t.str("corrected_sentence") ?: text
            listOfNotNull(t.str("response_grammar_explanation"), t.str("correction_explanation")).forEach { notes += it }
        }
        s.score = if (lines == 0) 0 else 100 * right / lines
        s.points = 10 * right + 5 * (lines - right)
        s.summary = "${s.topic.getString("name")} (${s.role.getString("label")}): ${told.joinToString(" ")}"
        s.grammar = notes.joinToString(" ")
        suggested.forEach { s.suggestions.put(it) }

        // The partner's content words: words of 4+ letters, once each, glossed from the topic's glossary.
        val glossary = s.topic.getJSONObject("glossary").let { g ->
            g.keys().asSequence().associate { it.lowercase() to g.getString(it) }
        }
        s.turns.filter { it.getString("speaker") == "assistant" }
            .flatMap { t -> Regex("\\p{L}{4,}").findAll(t.getString("text")).map { it.value }.toList() }
            .distinctBy { it.lowercase() }
            .forEach { word ->
                val translation = glossary[word.lowercase()]
                vocabularies += record(s, at).put("vocabulary", word).put("translation", translation.orJsonNull())
                s.vocabulary.put(word)
                s.translations.put(translation ?: "")
            }
    }

    private fun record(s: Session, at: Long) = JSONObject().put("id", UUID.randomUUID().toString())
        .put("session_id", s.id).put("user_id", s.userId).put("created_at", at)

    private fun itemsOf(items: List<JSONObject>, u: User) =
        JSONArray(items.filter { it.getString("user_id") == u.id }.sortedByDescending { it.getLong("created_at") })

    private fun delete(items: MutableList<JSONObject>, id: String, u: User): JSONObject {
        val item = items.find { it.getString("id") == id } ?: throw HttpError(404, "no item $id")
        if (item.getString("user_id") != u.id) throw HttpError(403, "item $id belongs to another user")
        items.remove(item)
        return JSONObject().put("deleted", id)
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun norm(s: String) = s.lowercase().replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

    private fun same(a: String, b: String) = norm(a) == norm(b)

    private fun JSONArray.objects() = List(length()) { getJSONObject(it) }

    private fun JSONObject.str(key: String): String? = if (isNull(key)) null else getString(key)

    private fun JSONObject.need(key: String) = str(key)?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "missing field: $key")

    private fun Map<String, String>.need(key: String) =
        this[key]?.takeIf { it.isNotBlank() } ?: throw HttpError(400, "missing query parameter: $key")

    private fun Any?.orJsonNull(): Any = this ?: JSONObject.NULL
}
