package ru.fp.sdk.corext

/** The four device settings that SecurityStateReader reads; a failed read leaves null (keyguard: false). */
data class SecurityState(
    val defaultSmsPackage: String?,
    val nonMarketAppsAllowed: Boolean?,
    val developmentSettingsEnabled: Boolean?,
    val deviceSecure: Boolean,
)
