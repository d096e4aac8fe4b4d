package ru.evtatia.sdk.auth.api.model

import kotlinx.serialization.Serializable

/**
 * A country a phone number can be entered for: its [countryCode] (region, e.g. "RU"), the
 * [callingCode] put before the number (e.g. "+7") and the name shown ([displayName]).
 */
@Serializable
data class CountryCallingCode(
    val countryCode: String,
    val callingCode: String,
    val displayName: String,
)
