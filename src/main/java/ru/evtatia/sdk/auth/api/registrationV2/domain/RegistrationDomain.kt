package ru.evtatia.sdk.auth.api.registrationV2.domain

import ru.evtatia.sdk.auth.api.AuthOrigin
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError

/** Which registration the init step starts. */
enum class RegistrationType {
    IDENTIFIER,
    LOGIN_OAUTH
}

/** What the init step needs: an identifier registration for a product, or one with an OAuth token. */
sealed class RegistrationInitParams {
    abstract val type: RegistrationType
}

data class IdentifierRegistrationParams(override val type: RegistrationType, val origin: AuthOrigin) : RegistrationInitParams()

data class LoginOauthRegistrationParams(override val type: RegistrationType, val token: String) : RegistrationInitParams()

data class RegistrationInitResult(val nextRegistrationStage: RegistrationProcess, val tmxSessionId: String?)

/** Where a registration process stands after a step. */
sealed class RegistrationProcess : Process {
    abstract override val processId: String

    override val processType: ProcessType
        get() = ProcessType.REGISTRATION

    /** The process waits for its next step, [stage]. */
    data class NextStage(override val processId: String, val stage: String) : RegistrationProcess()

    /** The process ended without success. */
    data class Failed(override val processId: String, val error: RegistrationProcessError) : RegistrationProcess()
}
