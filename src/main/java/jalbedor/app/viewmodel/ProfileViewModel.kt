/*
 * Loads the user's profile, identified by ids stored in Prefs, into a StateFlow and mirrors its
 * counters into Prefs. Loading starts on construction. Each loadData call sets Loading, awaits
 * UserRepo.getProfile, and then publishes either the profile or an error.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.Prefs
import jalbedor.app.Utils
import jalbedor.app.compose.profile.ProfileStats
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.UserRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ProfileViewModel : ViewModel() {
    /**
     * Starts at None; init launches loadData, which replaces it with Loading.
     */
    private val _state = MutableStateFlow<UiState<ProfileStats>>(UiState.None)
    val state: StateFlow<UiState<ProfileStats>> = _state

    init {
        loadData()
    }

    /**
     * Public so a retry can call it again; each call launches a new coroutine and returns its Job.
     */
    fun loadData(): Job = viewModelScope.launch {
        _state.value = UiState.Loading

        // Both ids must already be in Prefs; a null makes !! throw inside the coroutine before any
        // request is sent.
        val user_id = Prefs.user_id!!
        val device_id = Prefs.device_id!!
        when (val res = UserRepo.getProfile(user_id, device_id)) {
            is ApiResponse.Ok -> {
                _state.value = res.toUiState()
                val u = res.data
                // Profile fields are copied into Prefs so other screens read the latest values
                // without refetching.
                Prefs.level = u.level
                Prefs.name = u.name
                Prefs.points = u.points
                Prefs.streak = u.streak
                Prefs.vocabularies = u.vocabularies
                Prefs.sentences = u.sentences
                Prefs.sessions = u.sessions
                Prefs.friends = u.friends
            }

            is ApiResponse.Error -> {
                // The screen offers to try again; the message also reaches a toast.
                _state.value = res.toUiState()
                Utils.log(res.message, showToast = true)
            }
        }
    }
}
