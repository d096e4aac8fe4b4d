/*
 * A loading result carrying a login process together with its isForceLogin flag.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.login.model.LoginProcess

internal data class LoginSuccess(
    val process: LoginProcess,
    val isForceLogin: Boolean
) : LoadingResult()
