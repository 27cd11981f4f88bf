/*
 * Holds the user's vocabulary list as observable state, loading it at creation and on demand;
 * removal updates the shown list, then deletes through StatRepo and lowers the stored counter.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jalbedor.app.Prefs
import jalbedor.app.model.Vocabulary
import jalbedor.app.repo.StatRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VocabulariesViewModel: ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Vocabulary>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Vocabulary>>> = _state

    init { loadData() }

    fun loadData() = viewModelScope.launch {
        _state.value = UiState.Loading
        val userId = Prefs.user_id!!
        val response = StatRepo.getVocabularies(userId)
        _state.value = response.toUiState()
    }

    fun removeItem(id: String) = viewModelScope.launch {
        // Does nothing unless a list is shown, so removal during Loading or Error is ignored.
        val curr = state.value as? UiState.Ready<List<Vocabulary>> ?: return@launch

        val list = curr.data

        // The list updates before the delete request runs, so the screen changes at once.
        _state.value = UiState.Ready(list.filterNot { it.id == id })

        val userId = Prefs.user_id!!

        StatRepo.deleteVocabulary(id, userId)

        // Decrement the vocabulary counter, not below zero
        Prefs.vocabularies = (Prefs.vocabularies - 1).coerceAtLeast(0)
    }
}
