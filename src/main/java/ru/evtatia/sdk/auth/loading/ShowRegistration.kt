package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

/**
 * Event for routing to the stage that a started registration waits in.
 */
internal data class ShowRegistration(
    val process: RegistrationProcess
) : LoadingEvent()
