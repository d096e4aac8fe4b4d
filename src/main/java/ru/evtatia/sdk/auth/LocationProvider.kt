package ru.evtatia.sdk.auth

import ru.evtatia.sdk.auth.location.LocationHeaderManager
import ru.evtatia.sdk.auth.location.LocationHeaderManagerImpl

/**
 * Supplies the one geolocation header store of the SDK: the host application updates it, the
 * auth requests read it.
 */
object LocationProvider {
    private val locationHeaderManager: LocationHeaderManager by lazy { LocationHeaderManagerImpl() }

    fun provideLocationHeaderManager(): LocationHeaderManager = locationHeaderManager
}
