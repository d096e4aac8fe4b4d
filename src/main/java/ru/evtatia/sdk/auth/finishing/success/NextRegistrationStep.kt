/*
 * Action that passes on a registration process for the next step.
 */
package ru.evtatia.sdk.auth.finishing.success

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

data class NextRegistrationStep(
    val process: RegistrationProcess,
) : Action()
