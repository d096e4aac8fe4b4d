/*
 * Exposes the location header manager by delegating to LocationProvider, so callers get whatever
 * instance it supplies.
 */
package ru.evtatia.sdk.auth.location.di

import ru.evtatia.sdk.auth.LocationProvider
import ru.evtatia.sdk.auth.location.LocationHeaderManager

object LocationModule {
    fun provideLocationHeaderManager(): LocationHeaderManager {
        return LocationProvider.provideLocationHeaderManager()
    }
}
