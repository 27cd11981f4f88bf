/*
 * Runs one conversation session screen. It can start a new session, reload a stored one, send
 * replies and complete the session, each through SessionRepo inside viewModelScope. Each of these
 * operations reports its request status in its own UiState flow. All of them read and rewrite
 * screenState by copying it, and screenState holds the visible chat list, the answer options and
 * the session metadata. lastSpokenText follows the text most recently added to the chat and is
 * cleared by pauseSession or clearSpokenText. A failed reply is kept in _pendingReply so that
 * retryReply can send it again without adding it to the chat a second time.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jalbedor.app.Prefs
import jalbedor.app.model.Chat
import jalbedor.app.model.SessionTopic
import jalbedor.app.model.TopicTurn
import jalbedor.app.model.Turn
import jalbedor.app.repo.ApiResponse
import jalbedor.app.repo.SessionRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SessionViewModel : ViewModel() {
    private val _screenState = MutableStateFlow(SessionUiState())
    val screenState: StateFlow<SessionUiState> = _screenState

    private val _sessionState = MutableStateFlow<UiState<TopicTurn>>(UiState.None)
    val sessionState: StateFlow<UiState<TopicTurn>> = _sessionState

    private val _turnsState = MutableStateFlow<UiState<SessionTopic>>(UiState.None)
    val turnsState: StateFlow<UiState<SessionTopic>> = _turnsState

    private val _turnState = MutableStateFlow<UiState<Turn>>(UiState.None)
    val turnState: StateFlow<UiState<Turn>> = _turnState

    private val _completedState = MutableStateFlow<UiState<Boolean>>(UiState.None)
    val completedState: StateFlow<UiState<Boolean>> = _completedState

    private val _lastSpokenText = MutableStateFlow<String?>(null)
    val lastSpokenText: StateFlow<String?> = _lastSpokenText

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * This is a one-shot navigation signal. It holds the session id after a successful completion,
     * and the screen must call onNavigatedToReview to reset it to null, or it will see the same id
     * again and navigate twice.
     */
    private val _navigateToReview = MutableStateFlow<String?>(null)
    val navigateToReview: StateFlow<String?> = _navigateToReview

    /**
     * Starts empty and is written only when a reply fails. retryReply resends whatever it holds at
     * that moment.
     */
    private val _pendingReply = MutableStateFlow("")

    fun onNavigatedToReview() {
        _navigateToReview.value = null
    }

    /**
     * Copying the list makes the StateFlow see a new value and emit it. The Chat is changed in
     * place, so the same instance also appears in the previous state. An index outside the list
     * does nothing.
     */
    fun markChatAsAnimated(index: Int) {
        val newChats = _screenState.value.chats.toMutableList()
        if (index in newChats.indices) {
            newChats[index].hasAnimated = true
            _screenState.value = _screenState.value.copy(chats = newChats)
        }
    }

    /**
     * Chats are cleared before the request so that messages from an earlier session do not show
     * while this one loads. On success the whole state is replaced with a fresh SessionUiState
     * rather than copied, so every field not passed here takes its default.
     */
    fun initSession(
        topicId: String,
        role: String,
    ) = viewModelScope.launch {
        _sessionState.value = UiState.Loading
        _screenState.value = _screenState.value.copy(
            chats = emptyList(),
            loading = true,
            completed = false,
        )
        // If no user id is stored, this throws inside the coroutine before any request is sent.
        val user_id = Prefs.user_id!!
        val response = SessionRepo.start(user_id, topicId, role)
        when (response) {
            is ApiResponse.Ok -> {
                _sessionState.value = response.toUiState()
                val topic = response.data.topic
                val turn = response.data.turn
                val sessionId = turn.sessionId
                val sessionStartedAt = turn.sessionStartedAt
                val chat = listOf(Chat("assistant", turn.text, turn.responseTranslation))
                val options = turn.options ?: emptyList()
                _screenState.value =
                    SessionUiState(
                        sessionId = sessionId,
                        topic = topic,
                        startedAt = sessionStartedAt,
                        chats = chat,
                        options = options,
                        loading = true,
                    )
                _lastSpokenText.value = turn.text
            }

            is ApiResponse.Error -> _sessionState.value = UiState.Error(response.message)
        }
    }

    /**
     * Rebuilds the chat from every stored conversation and takes the options from the last one. It
     * always sets completed to true. Because it copies the state, the loading flag keeps whatever
     * value it had before.
     */
    fun loadSession(sessionId: String) =
        viewModelScope.launch {
            _turnsState.value = UiState.Loading
            val response = SessionRepo.get(sessionId)
            when (response) {
                is ApiResponse.Ok -> {
                    val sessionData = response.data
                    _turnsState.value = response.toUiState()
                    _screenState.value =
                        _screenState.value.copy(
                            sessionId = sessionId,
                            topic = sessionData.topic,
                            session = sessionData.session,
                            startedAt = sessionData.session.startedAt,
                            chats =
                                sessionData.session.conversations.map { conversation ->
                                    Chat(
                                        conversation.speaker,
                                        conversation.text,
                                        conversation.responseTranslation,
                                    )
                                },
                            options = sessionData.session.conversations.lastOrNull()?.options ?: emptyList(),
                            completed = true,
                        )
                    // This is null when the session has no conversations.
                    _lastSpokenText.value = sessionData.session.conversations.lastOrNull()?.text
                }

                is ApiResponse.Error -> _turnsState.value = UiState.Error(response.message)
            }
        }

    fun retryReply(sessionId: String) {
        reply(sessionId, _pendingReply.value, true)
    }

    /**
     * When retry is false, the user's message is added to the chat before the request is sent. A
     * retry skips that step so the message is not added twice. For example, with chats [A], a
     * reply of "hi" first gives [A, user hi], and on success [A, user hi, assistant X].
     */
    fun reply(
        sessionId: String,
        message: String,
        retry: Boolean = false,
    ) = viewModelScope.launch {
        _turnState.value = UiState.Loading
        if (!retry) {
            _screenState.value =
                _screenState.value.copy(
                    chats =
                        (
                            _screenState.value.chats +
                                Chat(role = "user", content = message, translation = null)
                        ),
                )
            _lastSpokenText.value = message
        }

        // Loading is false while the request is pending and is set back to true only on success.
        // After an error it stays false.
        _screenState.value =
            _screenState.value.copy(
                loading = false,
            )
        val response = SessionRepo.reply(sessionId, message)
        when (response) {
            is ApiResponse.Ok -> {
                _turnState.value = response.toUiState()
                val turn = response.data
                val chat =
                    _screenState.value.chats +
                        Chat(
                            role = "assistant",
                            content = turn.text,
                            translation = turn.responseTranslation,
                        )
                val options = turn.options ?: emptyList()
                _screenState.value =
                    _screenState.value.copy(
                        chats = chat,
                        options = options,
                        loading = true,
                    )
                _lastSpokenText.value = turn.text
            }

            is ApiResponse.Error -> {
                // The user's message stays in the chat list. Only the text is kept so that it can
                // be sent again.
                _pendingReply.value = message
                _turnState.value = UiState.Error(response.message)
            }
        }
    }

    fun pauseSession() {
        clearSpokenText()
    }

    /**
     * Needs both a stored user id and a stored device id. Navigation is triggered only when the
     * response data is true. If it is false, completedState still becomes a success state, but
     * nothing navigates.
     */
    fun completeSession(sessionId: String) =
        viewModelScope.launch {
            _completedState.value = UiState.Loading
            val user_id = Prefs.user_id!!
            val device_id = Prefs.device_id!!
            val response =
                SessionRepo.complete(
                    sessionId = sessionId,
                    user_id = user_id,
                    device_id = device_id,
                )
            when (response) {
                is ApiResponse.Ok -> {
                    _completedState.value = response.toUiState()
                    if (response.data) {
                        _navigateToReview.value = sessionId
                    }
                }

                is ApiResponse.Error -> _completedState.value = UiState.Error(response.message)
            }
        }

    fun clearSpokenText() {
        _lastSpokenText.value = null
    }
}
