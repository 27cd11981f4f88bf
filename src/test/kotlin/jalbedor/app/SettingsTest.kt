package jalbedor.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.onFirst
import androidx.test.core.app.ApplicationProvider
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.TopicRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    @Test
    fun settingsStoreAndSendLevelLanguageSpeechAutoSendAndShowThePlan() {
        val id = signIn()
        launch()
        tap(str(R.string.nav_settings))
        waitForText(str(R.string.label_your_email))
        assertShown("$id@example.com")
        assertShown(str(R.string.label_change_plan, "Free"))
        // A new backend user has plan Free with expires_at equal to its creation time, so the plan
        // already counts as expired on the first visit.
        assertShown(str(R.string.label_expired, Prefs.plan!!.toLocalExpiredDate()))

        tap(str(R.string.label_level_a1))
        tap(str(R.string.label_level_b2))
        assertEquals("B2", Prefs.level)
        // Tapping the current language's display name opens the language choice; "French" may
        // occur in more than one node, so the first substring match is clicked.
        tap(java.util.Locale.ENGLISH.displayName)
        compose.onAllNodes(hasText("French", substring = true)).onFirst().performClick()
        settle()
        assertEquals("fr", Prefs.language)
        settle()
        val user = (runBlocking { TopicRepo.getAll(id, Prefs.device_id!!) } as ApiResponse.Ok).data.user
        assertEquals("B2", user.level)
        assertEquals("fr", user.language)

        // The first node with progress range info is the speech-rate slider. Setting it to 1.24
        // must store 1.2, so the value is snapped to one decimal, and the label shows the same.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(1.24f) }
        settle()
        assertEquals(1.2f, Prefs.speechRate, 0.001f)
        assertShown("1.2")

        // After the label tap auto-send reads false; only clicking the first toggleable node, the
        // switch, turns it on.
        tap(str(R.string.label_setting_auto_send))
        assertFalse(Prefs.autoSend)
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        settle()
        assertTrue(Prefs.autoSend)

        scrollTo(str(R.string.label_terms_of_use))
        tap(str(R.string.label_terms_of_use))
        val app = ApplicationProvider.getApplicationContext<App>()
        // Under Robolectric the started activity is only recorded, so the next recorded intent is
        // the one the terms link fired.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.data.toString().contains("terms-of-use"))
    }

    @Test
    fun planLoadedFreshAndLogoutClearsEverything() {
        val id = signIn()
        launch()
        waitForText("At the bakery")
        // One year ahead in epoch seconds: 365 * 86400 = 31,536,000 s added to now.
        val inAYear = System.currentTimeMillis() / 1000 + 365 * 86400
        // The plan is changed only after launch, so waiting for Premium shows that opening
        // settings fetches the plan again instead of reusing the one stored at start.
        backend.setPlan(id, "Premium", inAYear)
        tap(str(R.string.nav_settings))
        waitForText(str(R.string.label_change_plan, "Premium"))
        assertEquals("Premium", Prefs.plan!!.name)
        assertShown(Prefs.plan!!.toLocalExpiredDate())

        scrollTo(str(R.string.btn_logout))
        tap(str(R.string.btn_logout))
        // Logout ends on the intro screen with its Google login button, and both the logged-in
        // flag and user_id are cleared.
        waitForText(str(R.string.btn_google_login))
        assertFalse(Prefs.loggedIn)
        assertNull(Prefs.user_id)
    }
}
