/*
 * Event wrapping the Failure reported by a registration attempt.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.model.Failure

internal data class RegistrationFailure(val failure: Failure) : Event()
