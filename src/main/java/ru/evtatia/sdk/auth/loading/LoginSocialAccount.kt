/*
 * A loading result that carries a login process of type LoginProcessEnterOauthCode.
 */
package ru.evtatia.sdk.auth.loading

import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterOauthCode

internal data class LoginSocialAccount(
    val process: LoginProcessEnterOauthCode
) : LoadingResult()
