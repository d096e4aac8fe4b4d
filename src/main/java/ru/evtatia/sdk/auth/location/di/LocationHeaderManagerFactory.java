/*
 * A Dagger provider whose get asks LocationProvider.INSTANCE for a header manager on every call
 * and caches nothing.
 */
package ru.evtatia.sdk.auth.location.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.evtatia.sdk.auth.LocationProvider;
import ru.evtatia.sdk.auth.location.LocationHeaderManager;

public final class LocationHeaderManagerFactory implements Provider {
    public LocationHeaderManagerFactory() {
    }

    @Override
    public final Object get() {
        // checkNotNull throws NullPointerException if the provider returns null.
        return (LocationHeaderManager) Preconditions.checkNotNull(LocationProvider.INSTANCE.provideLocationHeaderManager());
    }
}
