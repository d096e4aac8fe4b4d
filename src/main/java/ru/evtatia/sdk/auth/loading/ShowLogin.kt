/*
 * A loading event carrying a login process and its isForceLogin flag, consumed by
 * LoadingEffectHandler.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.login.model.LoginProcess

internal data class ShowLogin(
    val process: LoginProcess,
    val isForceLogin: Boolean
) : LoadingEvent()
