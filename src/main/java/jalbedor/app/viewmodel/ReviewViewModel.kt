/*
 * Fetches one completed session by id and turns it into ReviewData for a StateFlow. Nothing loads
 * on creation, so a caller must invoke loadSession. Each call sets Loading, awaits
 * SessionRepo.get, and then publishes Ready or Error.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import jalbedor.app.model.Chat
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.SessionRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ReviewViewModel : ViewModel() {
    /**
     * Starts as Loading because no data exists until loadSession runs.
     */
    private val _state = MutableStateFlow<UiState<ReviewData>>(UiState.Loading)
    val state: StateFlow<UiState<ReviewData>> = _state

    fun loadSession(sessionId: String): Job = viewModelScope.launch {
        _state.value = UiState.Loading
        when (val res = SessionRepo.get(sessionId)) {
            is ApiResponse.Ok -> {
                val sessionTopic = res.data
                val topic = sessionTopic.topic
                val session = sessionTopic.session
                // Keeps conversation order, one Chat per entry: three conversations give three
                // chats.
                val chats = sessionTopic.session.conversations.map {
                    Chat(
                        it.speaker, it.text, it.responseTranslation,
                    )
                }
                val data = ReviewData(chats, topic, session)
                _state.value = UiState.Ready(data)

            }

            is ApiResponse.Error -> {
                // Failures reach the UI as an Error state carrying the message.
                _state.value = UiState.Error(res.message)
            }
        }
    }
}
