/*
 * A loading result that carries a registration process, with no further flags attached.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

internal data class RegistrationSuccess(
    val process: RegistrationProcess
) : LoadingResult()
