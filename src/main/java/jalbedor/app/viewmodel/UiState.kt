package jalbedor.app.viewmodel

sealed interface UiState<out T> {
    object None : UiState<Nothing>
    object Loading : UiState<Nothing>
    data class Ready<T>(val data: T) : UiState<T>
    /**
     * Defaults to retriable unless the creator says otherwise.
     */
    data class Error(val message: String, val retriable: Boolean = true) : UiState<Nothing>
}
