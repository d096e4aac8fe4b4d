package ru.evtatia.sdk.auth.qrAuth.failure.presentation

import ru.evtatia.sdk.auth.api.model.Failure

/**
 * The failure screen's view state: the failure that ended the sign-in, null for a cancellation.
 */
data class QrAuthFailureState(val failure: Failure?)
