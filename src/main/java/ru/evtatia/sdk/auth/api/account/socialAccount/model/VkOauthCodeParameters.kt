package ru.evtatia.sdk.auth.api.account.socialAccount.model

/**
 * The parameters of a VK ID binding step; the VK ID activity is started without them.
 */
class VkOauthCodeParameters
