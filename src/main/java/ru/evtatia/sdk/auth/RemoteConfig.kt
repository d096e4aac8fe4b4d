package ru.evtatia.sdk.auth

/**
 * Screen texts and switches that the product sets for its auth flow; a null text is not shown.
 */
data class RemoteConfig(
    val passwordEnterScreenTitle: String? = null,
    val passwordEnterScreenWarning: String? = null,
    val passwordEnterScreenForceLoginWarning: String? = null,
    val restorePasswordEnabled: Boolean? = null,
) : java.io.Serializable
