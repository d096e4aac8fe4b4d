/*
 * Screen state for accepting terms; Content flags whether progress is shown.
 */
package ru.evtatia.sdk.auth.acceptTerms.presentation

internal sealed interface AcceptTermsUiState {
    data class Content(
        val isProgress: Boolean,
    ) : AcceptTermsUiState
}
