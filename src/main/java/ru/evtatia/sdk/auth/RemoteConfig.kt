package ru.evtatia.sdk.auth

/**
 * Screen texts and switches that the product sets for its auth flow; a null text is not shown.
 */
data class RemoteConfig(
    val passwordEnterScreenTitle: String? = null,
    val passwordEnterScreenWarning: String? = null,
    val passwordEnterScreenForceLoginWarning: String? = null,
    val restorePasswordEnabled: Boolean? = null,
    val acceptTermsScreenTitle: String? = null,
    val acceptTermsScreenDescription: String? = null,
    val acceptTermsScreenActionText: String? = null,
) : java.io.Serializable
