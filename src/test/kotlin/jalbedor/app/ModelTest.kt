/*
 * Pure JVM checks of three model classes, run without an activity. They cover Plan's expiry test
 * and its JSON round trip, Topic.fromJson's defaults and its required roles, and Chat's display
 * text and ai flag.
 */
package jalbedor.app

import jalbedor.app.model.Chat
import jalbedor.app.model.Plan
import jalbedor.app.model.Topic
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Plan's expiry and stored form, Topic's JSON rules, Chat's display text. */
class ModelTest {
    /**
     * The value is in seconds, matching the epoch-second expiry values given to Plan. Sixty
     * seconds on either side of it gives one clearly past and one clearly future expiry.
     */
    private val now = System.currentTimeMillis() / 1000

    @Test
    fun planExpiresAfterItsTimeAndRoundTripsThroughJson() {
        assertTrue(Plan("Free", now - 60).isExpired())
        assertFalse(Plan("Premium", now + 60).isExpired())
        val plan = Plan("Premium", 1_700_000_000)
        // toJson writes name and then expiresAt, with no spaces. Reading that string back yields a
        // Plan equal to the original.
        assertEquals("""{"name":"Premium","expiresAt":1700000000}""", plan.toJson())
        assertEquals(plan, Plan.fromJson(plan.toJson()))
    }

    private fun topicJson() = JSONObject(
        """{"id":"t","name":"N","level":"A1","description":"D","photo560x720":"","photo840x1080":"",
            "category_id":"c","category_name":"C","role_1":{"id":"a","icon":"🙂","label":"A"},
            "role_2":{"id":"b","icon":"🙃","label":"B"}}"""
    )

    @Test
    fun topicFromJsonDefaultsCountsAndFlagsButNeedsItsRoles() {
        // The JSON carries no count or state fields, so these values are fromJson's defaults: 10
        // turns, 10 conversations, 0 sessions, and not started.
        val topic = Topic.fromJson(topicJson())
        assertEquals(10, topic.requiredTurns)
        assertEquals(10, topic.requiredConversations)
        assertEquals(0, topic.allSessions)
        assertTrue(topic.notStarted)
        assertEquals("B", topic.role2.label)

        // in_progress true clears notStarted, and an explicit required_turns of 4 overrides the
        // default of 10.
        val started = Topic.fromJson(topicJson().put("in_progress", true).put("required_turns", 4))
        assertFalse(started.notStarted)
        assertEquals(4, started.requiredTurns)

        // Only JSONException is caught. If fromJson returns, the AssertionError thrown on the next
        // line escapes the catch and fails the test.
        try {
            Topic.fromJson(topicJson().apply { remove("role_1") })
            throw AssertionError("a topic without its first role was read")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun chatShowsItsTranslationUnderTheText() {
        // An assistant chat with a translation shows the text, two spaces and a newline (a
        // Markdown line break), then the translation in brackets and underscores. A chat with a
        // null translation shows only its text.
        assertEquals("Hallo  \n_[Hello]_", Chat("assistant", "Hallo", "Hello").displayText)
        assertEquals("Hallo", Chat("user", "Hallo", null).displayText)
        assertTrue(Chat("assistant", "x", null).ai)
    }
}
