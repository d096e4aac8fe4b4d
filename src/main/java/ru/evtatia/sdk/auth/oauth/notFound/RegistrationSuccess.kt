/*
 * Event carrying the RegistrationProcess produced by a successful registration step.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.registrationV2.domain.RegistrationProcess

internal data class RegistrationSuccess(val process: RegistrationProcess) : Event()
