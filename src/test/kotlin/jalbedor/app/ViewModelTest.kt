package jalbedor.app

import android.os.Looper
import jalbedor.app.model.Plan
import jalbedor.app.viewmodel.ProfileViewModel
import jalbedor.app.viewmodel.ReviewViewModel
import jalbedor.app.viewmodel.SessionViewModel
import jalbedor.app.viewmodel.SessionsViewModel
import jalbedor.app.viewmodel.SettingViewModel
import jalbedor.app.viewmodel.UiState
import jalbedor.app.viewmodel.VocabulariesViewModel
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The repos' error rules and the view models' state changes, without the screens. */
class ViewModelTest : AppTest() {
    /**
     * Polls for up to 10 s, running the main looper's queued work on each pass and sleeping 10 ms
     * so background threads get to answer; on timeout check fails with the last value seen.
     */
    private fun <T> await(flow: StateFlow<T>, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (!done(flow.value)) {
            check(System.currentTimeMillis() < end) { "still ${flow.value}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return flow.value
    }

    /**
     * Waits for a load to finish either way, Ready or Error, skipping Loading.
     */
    private fun <T> awaitResult(flow: StateFlow<UiState<T>>) = await(flow) { it is UiState.Ready || it is UiState.Error }

    @Test
    fun errorsShowTheServersDetailAGenericMessageOrTheConnectionMessage() {
        signIn()
        // The backend answers an unknown session with 404 and detail "no session missing", and
        // that detail becomes the error message as it is.
        assertEquals(UiState.Error("no session missing"), awaitResult(ReviewViewModel().apply { loadSession("missing") }.state))

        // Fault 0 must give the connection message, and fault 503 the generic API message.
        fault = 0
        assertEquals(str(R.string.msg_err_connection), (awaitResult(SessionsViewModel().state) as UiState.Error).message)

        fault = 503
        assertEquals(str(R.string.msg_err_api), (awaitResult(VocabulariesViewModel().state) as UiState.Error).message)
        // With an empty user_id the backend rejects the query with 400 "missing query parameter:
        // user_id", so the message carries the server's detail.
        Prefs.user_id = ""
        fault = null
        assertTrue((awaitResult(VocabulariesViewModel().state) as UiState.Error).message.contains("user_id"))
    }

    @Test
    fun profileErrorIsToastedAndShownAndPlanErrorKeepsTheStoredPlan() {
        signIn()
        fault = 503
        val profile = ProfileViewModel()
        // The wait ends on the toast rather than on a state, since the profile reports its failure
        // both ways.
        await(profile.state) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(str(R.string.msg_err_api), ShadowToast.getTextOfLatestToast())
        assertEquals(UiState.Error(str(R.string.msg_err_api), retriable = false), profile.state.value)

        // A plan the load can't replace: after the 503 the plan state is an error but Prefs.plan
        // must still equal this one.
        val stored = Plan("Free", 1)
        Prefs.plan = stored
        val settings = SettingViewModel(ApplicationProvider.getApplicationContext())
        settings.loadPlan(Prefs.user_id!!)
        assertEquals(str(R.string.msg_err_api), (awaitResult(settings.planState) as UiState.Error).message)
        assertEquals(stored, Prefs.plan)
    }

    @Test
    fun deletingAWordRemovesItAtOnceAndCountsDownToZero() {
        val id = signIn()
        // Completing the session makes the backend store the partner's words of four or more
        // letters, which gives the list at least the two words removed below.
        playSession(id, "bakery", "customer")
        val words = VocabulariesViewModel()
        val list = (awaitResult(words.state) as UiState.Ready).data
        // Starting the stored count at 1 while two words go expects it to end at 0 rather than -1.
        Prefs.vocabularies = 1
        words.removeItem(list[0].id)
        words.removeItem(list[1].id)
        // Both removals show in the list before any server answer is awaited.
        await(words.state) { (it as UiState.Ready).data.size == list.size - 2 }
        await(words.state) { Prefs.vocabularies == 0 }
        assertEquals(list.drop(2), (words.state.value as UiState.Ready).data)
    }

    @Test
    fun completingTooEarlyIsRefusedWithoutOpeningTheReview() {
        signIn()
        val session = SessionViewModel()
        // Only the partner's opening turn exists, below the topic's required turns, so the backend
        // answers completed false and no review is opened.
        session.initSession("bakery", "customer")
        val sessionId = await(session.screenState) { it.sessionId != null }.sessionId!!
        session.completeSession(sessionId)
        assertEquals(UiState.Ready(false), awaitResult(session.completedState))
        assertNull(session.navigateToReview.value)
    }
}
