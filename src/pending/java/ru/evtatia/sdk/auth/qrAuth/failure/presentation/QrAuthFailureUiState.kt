/*
 * Declares a single UI state variant that carries a nullable Failure.
 */
package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import ru.evtatia.sdk.auth.api.model.Failure

sealed interface QrAuthFailureUiState {
    data class Content(
        val failure: Failure?,
    ) : QrAuthFailureUiState
}
