/*
 * Holds a QR sign-in check result; decoding needs ipAddress, others default null.
 */
package ru.evtatia.sdk.signInApi.model

import kotlinx.serialization.Serializable

@Serializable
data class SigninQrCheckResponse(
    val geolocation: String? = null,
    val ipAddress: String,
    val application: String? = null
)
