/*
 * Holds the code entry screen's data as an EmailConfirmState: the typed code, the email, the
 * resend time, the button flags and an optional error.
 */
package ru.evtatia.sdk.two_fa.emailConfirm.presentation.ui

import org.threeten.bp.LocalDateTime

internal data class Content(
    val confirmCode: String,
    val email: String,
    val nextAvailableFrom: LocalDateTime,
    val isConfirmEnabled: Boolean,
    val isEnabledProgressIndicator: Boolean,
    val failure: String?
) : EmailConfirmState
