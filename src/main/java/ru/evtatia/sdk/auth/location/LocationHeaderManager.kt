package ru.evtatia.sdk.auth.location

/**
 * Holds the value of the X-Geolocation header that the auth requests send.
 */
interface LocationHeaderManager {
    fun getLocationHeader(): String

    fun updateLocationHeader(header: String)
}
