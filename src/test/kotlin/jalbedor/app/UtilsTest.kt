/*
 * Pins down the text helpers with concrete inputs and outputs, so changes to their rules show up
 * as failing cases. Each test covers one helper: markdown stripping, matching and ending
 * sentences, question marks, relative time, duration wording and flag emoji.
 */
package jalbedor.app

import jalbedor.app.Utils.Companion.ensureGermanQuestionMark
import jalbedor.app.Utils.Companion.toDuration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** The text rules behind speech, replies, times and flags (plain JVM, no Android needed). */
class UtilsTest {
    @Test
    fun speakableTextDropsMarkupLinksAndEmoji() {
        // Headings, bold, italics, emoji, link URLs, bare URLs and inline code all go, while a
        // link's visible text ("und") stays.
        assertEquals("Hallo Welt und Text", Utils.getSpeakableText("# **Hallo** _Welt_ 👋 [und](https://x.example) https://y.example `code` Text"))
        assertEquals("Das ist gut", Utils.getSpeakableText("Das ~~ist~~\n\n gut"))
        assertEquals("Guten Morgen Welt", Utils.getSpeakableText("Guten\nMorgen\tWelt"))
        // A text of only ☺ comes back unchanged, unlike the 👋 dropped above.
        assertEquals("☺", Utils.getSpeakableText("☺"))
        // With ssml the result is XML-escaped (& to &amp;, < and > to &lt; &gt;) and wrapped in a
        // speak element.
        assertEquals("<speak>A &amp; B &lt;C&gt;</speak>", Utils.getSpeakableText("A & B <C>", ssml = true))
    }

    @Test
    fun normalizeSentenceTakesThePartnersSpellingOrAddsItsEndMark() {
        // When the second text matches the first apart from case, spaces and punctuation, the
        // first's spelling is returned; otherwise the second keeps its words and takes the first's
        // end mark, as in "ich bin müde" + ".".
        assertEquals("Guten Tag!", Utils.normalizeSentence("Guten Tag!", " guten tag! "))
        assertEquals("Wie geht's?", Utils.normalizeSentence("Wie geht's?", "wie geht's"))
        assertEquals("ich bin müde.", Utils.normalizeSentence("Wie geht es dir.", "ich bin müde"))
    }

    @Test
    fun germanQuestionMarkFollowsQuestionWordsVerbsAndTags() {
        assertEquals("wie viel kostet das?", "wie viel kostet das".ensureGermanQuestionMark())
        // A sentence opening with a verb counts as a question, so its "." is replaced by "?".
        assertEquals("Kommst du morgen?", "Kommst du morgen.".ensureGermanQuestionMark())
        assertEquals("oder?", "oder".ensureGermanQuestionMark())
        assertEquals("Ich komme morgen.", "Ich komme morgen.".ensureGermanQuestionMark())
        // A text already ending in "?" is left as it is, trailing space included.
        assertEquals("Was? ", "Was? ".ensureGermanQuestionMark())
    }

    @Test
    fun timeAgoUsesTheLargestWholeUnit() {
        val now = System.currentTimeMillis() / 1000
        // 5 min 30 s rounds down to "5 minutes"; likewise 2 days 1 hour gives "2 days".
        assertEquals("5 minutes ago", Utils.timeAgo(now - 5 * 60 - 30, Locale.ENGLISH))
        assertEquals("2 days ago", Utils.timeAgo(now - 2 * 86400 - 3600, Locale.ENGLISH))
        // Exactly 30 days already counts as one month.
        assertEquals("1 month ago", Utils.timeAgo(now - 30 * 86400, Locale.ENGLISH))
        assertEquals("vor 3 Stunden", Utils.timeAgo(now - 3 * 3600, Locale.GERMAN))
    }

    @Test
    fun durationsSpellHoursMinutesAndSeconds() {
        // Durations are in milliseconds and round down: 999 ms is 0 seconds, and 3,725,999 ms is
        // 3725 s = 1 h 2 min 5 s with the 999 ms dropped.
        assertEquals("0 seconds", 999L.toDuration())
        assertEquals("1 second", 1_000L.toDuration())
        assertEquals("1 hour 2 minutes 5 seconds", 3_725_999L.toDuration())
        // Zero minutes and seconds are left out rather than spelled as 0.
        assertEquals("2 hours", 7_200_000L.toDuration())
    }

    @Test
    fun countryCodesBecomeFlags() {
        assertEquals("🇩🇪", Utils.countryCodeToFlagEmoji("de"))
        assertEquals("🇺🇸", Utils.countryCodeToFlagEmoji("US"))
        // A code that isn't two letters gives the white flag.
        assertEquals("🏳️", Utils.countryCodeToFlagEmoji("deu"))
    }
}
