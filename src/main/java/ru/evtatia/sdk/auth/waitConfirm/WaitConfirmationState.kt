package ru.evtatia.sdk.auth.waitConfirm

import org.threeten.bp.OffsetDateTime

/**
 * State of the wait sheet: the moment from which a new code may be requested.
 */
internal sealed interface WaitConfirmationState {
    data class Estimation(val estimation: OffsetDateTime) : WaitConfirmationState
}
