/*
 * Signs in a user with no name so that the intro asks for one. It checks that an empty name is
 * refused with an error outline and nothing is stored. It then checks that a typed name and a
 * chosen level are saved both in Prefs and on the backend, and that the topics screen opens for
 * that level.
 */
package jalbedor.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.UserRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class OnboardingTest : AppTest() {
    @Test
    fun emptyNameIsRefusedThenNameAndLevelAreSavedAndTopicsOpen() {
        val id = signIn(name = null)
        launch()
        // The error outline lasts as long as the shake, one second of wall-clock time.
        tap(str(R.string.btn_start_learning), settleMillis = 100)
        compose.onNode(hasSetTextAction()).assert(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error))
        assertNull(Prefs.name)

        // The padded, lower-case input is stored as "Lena", so surrounding spaces are trimmed and
        // the first letter is capitalised.
        compose.onNode(hasSetTextAction()).performTextInput("  lena ")
        tap(str(R.string.label_level_a1))
        // Tapping A1 and then B1 leaves B1 chosen: the later pick replaces the earlier one.
        tap(str(R.string.label_level_b1))
        tap(str(R.string.btn_start_learning))
        // The topics screen's heading names the chosen level, which shows that onboarding
        // finished.
        waitForText(str(R.string.label_role_play_level, "B1"))
        assertEquals("Lena", Prefs.name)
        val profile = runBlocking { UserRepo.getProfile(id, Prefs.device_id!!) } as ApiResponse.Ok
        assertEquals("Lena", profile.data.name)
        assertEquals("B1", profile.data.level)
    }
}
