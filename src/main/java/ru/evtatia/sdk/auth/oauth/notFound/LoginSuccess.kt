/*
 * Event carrying the LoginProcess produced by a successful login step.
 */
package ru.evtatia.sdk.auth.oauth.notFound

import ru.evtatia.sdk.auth.api.login.model.LoginProcess

internal data class LoginSuccess(val process: LoginProcess) : Event()
