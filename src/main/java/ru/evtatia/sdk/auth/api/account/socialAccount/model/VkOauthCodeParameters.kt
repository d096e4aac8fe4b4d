package ru.evtatia.sdk.auth.api.account.socialAccount.model

/**
 * What VK ID needs to issue an OAuth code, as the account API hands it out.
 */
data class VkOauthCodeParameters(val clientId: String)
