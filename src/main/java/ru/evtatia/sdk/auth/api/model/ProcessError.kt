package ru.evtatia.sdk.auth.api.model

import kotlinx.serialization.Serializable

/**
 * An error that the server reports in the body of a process step (`"error": {"type": ...}`).
 */
@Serializable
abstract class ProcessError

/** The server still processes the step; repeat it after [retryAfter] ms. */
class ErrorProcessingRequest(val retryAfter: Int?) : ProcessError()

/** How a registration process ended when it did not succeed. */
sealed class RegistrationProcessError : ProcessError() {
    object AuthorizationIssueLimitExceeded : RegistrationProcessError()
    object EmailAlreadyTaken : RegistrationProcessError()
    object FatalError : RegistrationProcessError()
    object PhoneNumberLimitReached : RegistrationProcessError()
    object ProcessExpired : RegistrationProcessError()
    object RegistrationForbidden : RegistrationProcessError()
}
