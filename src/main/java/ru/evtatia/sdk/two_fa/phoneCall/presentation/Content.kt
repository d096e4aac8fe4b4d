/*
 * Defines the content state that the phone-call screen renders.
 */
package ru.evtatia.sdk.two_fa.phoneCall.presentation

import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.two_fa.domain.SessionType

/**
 * isEnabledProgressIndicator also disables code entry and the resend button, and a null failure
 * hides the error line.
 */
internal data class Content(
    val confirmCode: String,
    val codeLength: Int,
    val attemptsLeft: Int,
    val isEnabledProgressIndicator: Boolean,
    val nextAvailableFrom: LocalDateTime,
    val nextAvailableSessionOptionType: SessionType?,
    val failure: String?
) : ErrorViewState

/** What the phone-call screen shows. */
internal sealed interface ErrorViewState
