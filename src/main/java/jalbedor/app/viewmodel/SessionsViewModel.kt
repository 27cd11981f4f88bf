/*
 * Fetches the current user's sessions into a single UiState flow. The flow starts as Loading, and
 * the first fetch runs on construction. loadData can be called again to refresh the list.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jalbedor.app.Prefs
import jalbedor.app.model.Session
import jalbedor.app.repo.SessionRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SessionsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Session>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Session>>> = _state

    init {
        loadData()
    }

    fun loadData() =
        viewModelScope.launch {
            _state.value = UiState.Loading
            // A missing user id throws here, and state stays at Loading.
            val user_id = Prefs.user_id!!
            val response = SessionRepo.getSessions(user_id)
            _state.value = response.toUiState()
        }
}
