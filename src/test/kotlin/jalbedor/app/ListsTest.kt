/*
 * Each test signs in a fresh user, plays a bakery session through the repo and opens the list from
 * the profile. It then swipes one row away and checks that the header count, the backend and, for
 * words, the Prefs counter all agree. Finally it checks the text handed to the share chooser.
 */
package jalbedor.app

import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.StatRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The learned words and sentences, both opened from the profile's counts. */
class ListsTest : AppTest() {
    /**
     * Each call relaunches the activity. It waits for the label before tapping because the
     * profile's counts arrive after the screen first draws.
     */
    private fun openFromProfile(label: Int) {
        launch()
        tap(str(R.string.nav_profile))
        waitForText(str(label))
        tap(str(label))
    }

    @Test
    fun wordsListDeletesOneAndShares() {
        val id = signIn()
        playSession(id, "bakery", "customer")
        // The expected word count is read back from the backend instead of being fixed. The header
        // check therefore follows whatever the played session saved.
        val words = (runBlocking { StatRepo.getVocabularies(id) } as ApiResponse.Ok).data
        openFromProfile(R.string.label_stat_words)
        waitForText("${words.size} words")
        assertShown("Morgen")
        assertShown("morning")
        // Words without a translation in the glossary show none.
        assertNotShown("null")

        val before = Prefs.vocabularies
        deleteRow("Morgen")
        waitForText("${words.size - 1} words")
        assertNotShown("Morgen")
        // A delete lowers the local counter by exactly one, and the backend list shrinks by one as
        // well.
        assertEquals(before - 1, Prefs.vocabularies)
        assertEquals(words.size - 1, (runBlocking { StatRepo.getVocabularies(id) } as ApiResponse.Ok).data.size)

        tap(str(R.string.btn_share))
        val text = sharedText()
        assertTrue(text.startsWith(str(R.string.label_share_words)))
        assertTrue("zwanzig – twenty" in text)
    }

    @Test
    fun sentencesListDeletesOneAndShares() {
        val id = signIn()
        // The second reply is typed in lower case without punctuation, and the list later shows it
        // as "Nein danke.".
        playSession(id, "bakery", "customer", replies = listOf("Vier Brötchen, bitte.", "nein danke"))
        openFromProfile(R.string.label_stat_sentences)
        waitForText("2 sentences")
        assertShown("Four rolls, please.")
        // The learner's own sentence has no translation or grammar note.
        assertShown("Nein danke.")
        assertNotShown("null")

        deleteRow("Nein danke.")
        // After the delete the header switches to the singular form, "1 sentence".
        waitForText("1 sentence")
        assertEquals(1, (runBlocking { StatRepo.getSentences(id) } as ApiResponse.Ok).data.size)

        tap(str(R.string.btn_share))
        // The shared text is the header, a blank line, then each remaining sentence as "German –
        // English". The deleted sentence is no longer in it.
        assertEquals("${str(R.string.label_share_sentences)}\n\nVier Brötchen, bitte. – Four rolls, please.", sharedText())
    }
}
