/*
 * Holds one location header string in memory, empty until updateLocationHeader replaces it;
 * getLocationHeader returns the latest value.
 */
package ru.evtatia.sdk.auth.location

internal class LocationHeaderManagerImpl : LocationHeaderManager {
    private var locationHeader: String = EMPTY_VALUE

    override fun getLocationHeader(): String {
        return locationHeader
    }

    companion object {
        private const val EMPTY_VALUE = ""
    }

    override fun updateLocationHeader(header: String) {
        locationHeader = header
    }
}
