/*
 * Covers Google sign-in from the intro, with the account's address supplied through a system
 * property. A successful sign-in must store the address in lower case, derive user_id as its md5
 * and create a 16-character device id before onboarding shows. An empty address must fail with a
 * toast and leave the user signed out on the intro.
 */
package jalbedor.app

import jalbedor.app.Utils.Companion.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SignInTest : AppTest() {
    @Test
    fun googleSignInStoresTheAccountAndOpensOnboarding() {
        // The mixed-case address must come out lowercased in Prefs.email, and user_id is the md5
        // of that lowercased form.
        System.setProperty("signin.email", "Mia.Schulz@Example.com")
        launch()
        tap(str(R.string.btn_google_login))
        waitForText(str(R.string.label_get_started))
        assertEquals("mia.schulz@example.com", Prefs.email)
        assertEquals("mia.schulz@example.com".md5(), Prefs.user_id)
        assertEquals(16, Prefs.device_id!!.length)
        assertTrue(Prefs.loggedIn)
    }

    @Test
    fun failedSignInAsksToLogInAndStaysOnTheIntro() {
        // An empty address makes the sign-in fail.
        System.setProperty("signin.email", "")
        launch()
        tap(str(R.string.btn_google_login))
        assertEquals(str(R.string.msg_login_required), ShadowToast.getTextOfLatestToast())
        assertFalse(Prefs.loggedIn)
        assertNull(Prefs.user_id)
        assertShown(str(R.string.btn_google_login))
    }
}
