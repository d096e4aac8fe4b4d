/*
 * Turns the server's registration process into the domain RegistrationProcess, and the error text
 * takes precedence over the stage.
 */
package ru.evtatia.sdk.auth.api.registrationV2.domain

import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.api.registrationV2.api.model.RegistrationProcessApi

/**
 * Maps the API's registration process to the domain one. An error the SDK does not know is fatal.
 */
object ProcessMapper {
    fun map(process: RegistrationProcessApi): RegistrationProcess {
        // Only a null error means the process goes on, and a null stage then becomes an empty
        // string. For example, error null with stage "CONFIRM_EMAIL" gives NextStage(id,
        // "CONFIRM_EMAIL").
        val error = process.error ?: return RegistrationProcess.NextStage(process.processId, process.stage.orEmpty())
        return RegistrationProcess.Failed(process.processId, mapError(error))
    }

    /**
     * An error text the list does not hold, say "X", gives FatalError.
     */
    private fun mapError(error: String): RegistrationProcessError = when (error) {
        "REGISTRATION_FORBIDDEN" -> RegistrationProcessError.RegistrationForbidden
        "PROCESS_EXPIRED" -> RegistrationProcessError.ProcessExpired
        "EMAIL_ALREADY_TAKEN" -> RegistrationProcessError.EmailAlreadyTaken
        "PHONE_NUMBER_LIMIT_REACHED" -> RegistrationProcessError.PhoneNumberLimitReached
        "AUTHORIZATION_ISSUE_LIMIT_EXCEEDED" -> RegistrationProcessError.AuthorizationIssueLimitExceeded
        else -> RegistrationProcessError.FatalError
    }
}
