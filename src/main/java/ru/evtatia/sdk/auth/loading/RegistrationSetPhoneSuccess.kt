/*
 * A loading result that carries the registration process reached after setting a phone.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

internal data class RegistrationSetPhoneSuccess(
    val process: RegistrationProcess
) : LoadingResult()
