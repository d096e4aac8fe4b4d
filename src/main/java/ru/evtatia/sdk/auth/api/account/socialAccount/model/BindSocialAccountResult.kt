package ru.evtatia.sdk.auth.api.account.socialAccount.model

import kotlinx.serialization.Serializable

/**
 * The social account of [provider] that a flow bound to the account; handed back with the result.
 */
@Serializable
data class BindSocialAccountResult(val provider: OauthServiceProvider)
