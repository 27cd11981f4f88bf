/*
 * Loads the user's topics as soon as the view model is built and publishes them as UiState through
 * state. On success it also copies the returned user's profile into Prefs, so screens that read
 * Prefs see the server values. On error, Prefs is left untouched.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.Prefs
import jalbedor.app.model.TopicsUser
import jalbedor.app.model.User
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.TopicRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TopicsViewModel() : ViewModel() {

    private val _state = MutableStateFlow<UiState<TopicsUser>>(UiState.Loading)
    val state: StateFlow<UiState<TopicsUser>> = _state

    init {
        loadData()
    }

    fun loadData() = viewModelScope.launch {
        _state.value = UiState.Loading
        // Needs both Prefs.user_id and Prefs.device_id to be set, or the non-null assertion throws.
        val apiRes = TopicRepo.getAll(Prefs.user_id!!, Prefs.device_id!!)
        when (apiRes) {
            is ApiResponse.Ok -> {
                _state.value = apiRes.toUiState()

                // sync the cached user profile
                val u: User = apiRes.data.user

                // A null level falls back to "A1", while a null language keeps the stored language
                // instead of overwriting it.
                Prefs.level = u.level ?: "A1"
                Prefs.name = u.name
                u.language?.let { Prefs.language = it }
                Prefs.points = u.points
                Prefs.streak = u.streak
                Prefs.vocabularies = u.vocabularies
                Prefs.sentences = u.sentences
                Prefs.sessions = u.sessions
                Prefs.friends = u.friends
                // This is where Prefs.plan is filled, which SettingViewModel asserts is non-null
                // when it is built.
                Prefs.plan = u.toPlan()
            }

            is ApiResponse.Error -> _state.value = UiState.Error(apiRes.message)
        }
    }
}
