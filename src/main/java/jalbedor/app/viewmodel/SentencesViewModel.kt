/*
 * Keeps the signed-in user's learned sentences as a UiState flow that starts Loading, is filled
 * from StatRepo when the model is created, and can be reloaded on demand. removeItem first drops a
 * sentence from the shown list, then asks the repo to delete it, then lowers the stored sentence
 * count.
 */
package jalbedor.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import jalbedor.app.Prefs
import jalbedor.app.model.Sentence
import jalbedor.app.repo.StatRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The learned sentences; loads and deletes like VocabulariesViewModel does for words.
 */
class SentencesViewModel: ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Sentence>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Sentence>>> = _state

    init { loadData() }

    fun loadData() = viewModelScope.launch {
        _state.value = UiState.Loading
        // Prefs.user_id must be set before this runs, because a null id throws.
        _state.value = StatRepo.getSentences(Prefs.user_id!!).toUiState()
    }

    fun removeItem(id: String) = viewModelScope.launch {
        // Removal works only while the state is Ready. In Loading or any other state it returns
        // without touching the list or the backend.
        val list = (state.value as? UiState.Ready<List<Sentence>>)?.data ?: return@launch
        _state.value = UiState.Ready(list.filterNot { it.id == id })
        StatRepo.deleteSentence(id, Prefs.user_id!!)
        // The count is clamped at 0, so deleting when the stored count is already 0 leaves it at
        // 0.
        Prefs.sentences = (Prefs.sentences - 1).coerceAtLeast(0)
    }
}
