/*
 * Email-confirmation screen state: entered code and email, earliest resend time, enablement and
 * progress flags, and optional failure text.
 */
package ru.evtatia.sdk.auth.email.confirm.presentation

import org.threeten.bp.OffsetDateTime

data class Content(
    val confirmCode: String,
    val email: String,
    val nextAvailableFrom: OffsetDateTime,
    val isConfirmEnabled: Boolean,
    val isProgress: Boolean,
    val offersIsChecked: Boolean,
    val failure: String?
) : ScreenState
