package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.AuthProcess

/**
 * Internal action with an AuthProcess; NextRegistrationStep covers registration processes.
 */
internal data class NextStep(
    val process: AuthProcess,
) : Action()
