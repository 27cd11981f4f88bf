/*
 * Describes a screen's load state as idle, loading, ready with data or failed; repository
 * responses convert into it, with every error marked not retriable.
 */
package jalbedor.app.viewmodel

import jalbedor.app.repo.ApiResponse

sealed interface UiState<out T> {
    object None : UiState<Nothing>
    object Loading : UiState<Nothing>
    data class Ready<T>(val data: T) : UiState<T>
    data class Error(val message: String, val retriable: Boolean = true) : UiState<Nothing>
}

/** Map from ApiResponse -> UiState */
fun <T> ApiResponse<T>.toUiState(): UiState<T> = when (this) {
    is ApiResponse.Ok -> UiState.Ready(data)
    is ApiResponse.Error -> UiState.Error(message = message, retriable = false)
}

/**
 * Null unless the state is Ready.
 */
val <T> UiState<T>.dataOrNull: T?
    get() = (this as? UiState.Ready<T>)?.data
