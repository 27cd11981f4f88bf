/*
 * Fetches one topic's sessions for the stored user and publishes them as UiState through state,
 * which starts at Loading; nothing is fetched until loadData gets a topic id.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.Prefs
import jalbedor.app.model.SessionsTopic
import jalbedor.app.repo.TopicRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TopicViewModel() : ViewModel() {

    private val _state = MutableStateFlow<UiState<SessionsTopic>>(UiState.Loading)
    val state: StateFlow<UiState<SessionsTopic>> = _state


    fun loadData(topicId: String) = viewModelScope.launch {

        // Each call resets to Loading, so a repeat load replaces any earlier result.
        _state.value = UiState.Loading
        // Prefs.user_id must be set before loading, or the non-null assertion throws inside the
        // coroutine.
        val apiRes = TopicRepo.getSessions(Prefs.user_id!!, topicId)
        _state.value = apiRes.toUiState()

    }
}
