/*
 * Event asking to show the next step of a registration process.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

data class ShowNextRegistrationStep(
    val process: RegistrationProcess,
) : Event()
