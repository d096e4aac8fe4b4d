package ru.evtatia.sdk.auth

/**
 * Screen texts that the host application's remote settings give; a null text falls back to the
 * SDK's own.
 */
data class RemoteConfig(
    val emailConfirmScreenTitle: String? = null,
    val emailConfirmScreenDescription: String? = null,
    val emailConfirmScreenOtherEmailTitle: String? = null,
    val emailConfirmLabel: String? = null,
    val emailConfirmOffersTitle: String? = null,
    val emailEnterScreenTitle: String? = null,
    val emailEnterScreenSubtitle: String? = null,
    val emailEnterActionText: String? = null,
)
