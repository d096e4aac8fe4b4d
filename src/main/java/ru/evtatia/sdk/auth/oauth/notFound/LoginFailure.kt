/*
 * Event wrapping the Failure reported by a login attempt.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.model.Failure

internal data class LoginFailure(val failure: Failure) : Event()
