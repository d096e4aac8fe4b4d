package ru.evtatia.sdk.auth.api.account.model

import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider

/**
 * The step of a social account binding that waits for the [oauthService]'s OAuth code; the
 * provider is asked for it with [oauthCodeParameters].
 */
data class ConnectSocialAccountEnterOAuthCode(
    val oauthService: OauthServiceProvider,
    val oauthCodeParameters: Any?,
)
