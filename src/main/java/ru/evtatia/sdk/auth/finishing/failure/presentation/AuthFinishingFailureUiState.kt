/*
 * The screen's state is either Init, with no data yet, or Content, which holds a failure text and
 * an optional support button flag.
 */
package ru.evtatia.sdk.auth.finishing.failure.presentation

sealed interface AuthFinishingFailureUiState {
    data object Init : AuthFinishingFailureUiState

    data class Content(
        val showSupportButton: Boolean = false,
        val failure: String,
    ) : AuthFinishingFailureUiState
}
