package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.Px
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

    /**
     * Loading starts on creation, so the screen begins in Loading.
     */
    init {
        loadData()
    }

    fun loadData() = viewModelScope.launch {
        _state.value = UiState.Loading
        // Needs both Px.user_id and Px.device_id to be set, or the non-null assertion throws.
        val apiRes = TopicRepo.getAll(Px.user_id!!, Px.device_id!!)
        when (apiRes) {
            is ApiResponse.Ok -> {
                _state.value = apiRes.toUiState()

                // sync the cached user profile
                val u: User = apiRes.data.user

                // A null level falls back to "A1", while a null language keeps the current cached
                // value.
                Px.level = u.level ?: "A1"
                Px.name = u.name
                u.language?.let { Px.language = it }
                Px.points = u.points
                Px.streak = u.streak
                Px.vocabularies = u.vocabularies
                Px.sentences = u.sentences
                Px.sessions = u.sessions
                Px.friends = u.friends
                Px.plan = u.toPlan()
            }

            is ApiResponse.Error -> _state.value = UiState.Error(apiRes.message)
        }
    }
}
