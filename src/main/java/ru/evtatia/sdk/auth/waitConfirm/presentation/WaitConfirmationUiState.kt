/*
 * UI state for the wait-confirmation screen; Content holds an offset-aware date-time.
 */
package ru.evtatia.sdk.auth.waitConfirm.presentation

import org.threeten.bp.OffsetDateTime

internal sealed interface WaitConfirmationUiState {
    data class Content(
        val estimation: OffsetDateTime
    ) : WaitConfirmationUiState
}
