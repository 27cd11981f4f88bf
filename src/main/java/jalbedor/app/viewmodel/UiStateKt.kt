package jalbedor.app.viewmodel

import jalbedor.app.repo.ApiResponse

/** Map from ApiResponse -> UiState */
fun <T> ApiResponse<T>.toUiState(): UiState<T> = when (this) {
    is ApiResponse.Ok -> UiState.Ready(data)
    is ApiResponse.Error -> UiState.Error(message = message, retriable = false)
}

/**
 * Null for every state but Ready.
 */
val <T> UiState<T>.dataOrNull: T?
    get() = (this as? UiState.Ready<T>)?.data
