/*
 * Profile screen tests. The first checks the stats after one bakery session, renaming with an
 * empty name refused, a refreshed word count after deleting a word in the list, and the two View
 * all buttons. The second checks that tapping a badge opens the badge grid with that badge
 * selected, while View all selects none. The third opens a friend from the friends list and checks
 * their level, points and session count.
 */
package jalbedor.app

import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.UserRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ProfileTest : AppTest() {
    @Test
    fun profileShowsStatsRenamesAndOpensBadgesFriendsAndLists() {
        val id = signIn()
        playSession(id, "bakery", "customer", replies = listOf("Vier Brötchen, bitte.", "Nein, danke."))
        launch()
        tap(str(R.string.nav_profile))
        waitForText("Lena")
        // One session with two replies shows 20 points, and Prefs holds 20 points and 1 session,
        // matching the screen.
        assertShown("20")
        assertShown("2")
        assertEquals(20, Prefs.points)
        assertEquals(1, Prefs.sessions)

        tap("Edit")
        compose.onNode(hasSetTextAction()).performTextClearance()
        settle()
        // Clearing the field shows the empty-name message at once, and Save leaves it in place
        // instead of saving.
        assertShown(str(R.string.msg_name_cant_be_empty))
        tap("Save")
        assertShown(str(R.string.msg_name_cant_be_empty))
        compose.onNode(hasSetTextAction()).performTextInput("Mia")
        tap("Save")
        waitForText("Mia")
        assertEquals("Mia", Prefs.name)
        // The new name reaches both Prefs and the backend profile.
        assertEquals("Mia", (runBlocking { UserRepo.getProfile(id, Prefs.device_id!!) } as ApiResponse.Ok).data.name)

        // Coming back shows the new name and the count after a delete.
        val words = Prefs.vocabularies
        tap(str(R.string.label_stat_words))
        waitForText(str(R.string.label_learned_words))
        deleteRow("Morgen")
        waitForText("${words - 1} words")
        pressBack()
        waitForText("Mia")
        // Both texts must sit on one node, so this checks that the lowered count appears beside
        // the Words label and not somewhere else on the screen.
        compose.onNode(hasText("${words - 1}") and hasText(str(R.string.label_stat_words))).assertExists()
        tap(str(R.string.label_stat_sentences))
        waitForText(str(R.string.label_learned_sentences))
        pressBack()

        // The View all buttons are told apart by order: the first opens all badges, and index 1
        // opens the friends list.
        compose.onAllNodesWithText(str(R.string.btn_view_all)).onFirst().performClick()
        settle()
        waitForText(str(R.string.label_screen_all_badges))
        pressBack()
        compose.onAllNodesWithText(str(R.string.btn_view_all))[1].performClick()
        settle()
        waitForText("Sophia")
    }

    @Test
    fun badgeOpensAllBadgesWithItMarked() {
        signIn()
        launch()
        tap(str(R.string.nav_profile))
        waitForText("Star Student")
        tap("Star Student")
        waitForText(str(R.string.label_screen_all_badges))
        // The only selected node is the marked badge's cell, and it must contain the Star Student
        // card.
        compose.onNode(isSelected()).assert(hasAnyChild(hasText("Star Student")))
        pressBack()
        compose.onAllNodesWithText(str(R.string.btn_view_all)).onFirst().performClick()
        settle()
        waitForText(str(R.string.label_screen_all_badges))
        // View all passes no id, so no cell is marked and no node is selected.
        compose.onAllNodes(isSelected()).assertCountEquals(0)
    }

    @Test
    fun friendsListOpensAFriend() {
        signIn()
        launch()
        tap(str(R.string.nav_profile))
        waitForText(str(R.string.label_friends))
        compose.onAllNodesWithText(str(R.string.btn_view_all))[1].performClick()
        settle()
        waitForText("Sophia")
        assertShown("Anna")
        tap("Sophia")
        // The friend's screen shows their level, points and session count once it has loaded.
        waitForText("B2")
        assertShown("13,200 points")
        assertShown("39 sessions")
    }
}
