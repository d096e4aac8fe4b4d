/*
 * Email-confirmation screen state is Init before any data, then Content with the typed code, the
 * email, the next-available time, the enabled and progress flags, the offers checkbox flag and
 * optional failure text.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import org.threeten.bp.OffsetDateTime

sealed interface EmailConfirmUiState {
    data object Init : EmailConfirmUiState
    data class Content(
        val confirmCode: String,
        val email: String,
        val nextAvailableFrom: OffsetDateTime,
        val isConfirmEnabled: Boolean,
        val isProgress: Boolean,
        val offersIsChecked: Boolean,
        val failure: String?
    ) : EmailConfirmUiState
}
