package ru.evtatia.sdk.auth.location.di;

/** Holds the one instance of the stateless {@link LocationHeaderManagerFactory}. */
final class LocationHeaderManagerFactoryHolder {
    static final LocationHeaderManagerFactory INSTANCE = new LocationHeaderManagerFactory();

    private LocationHeaderManagerFactoryHolder() {
    }
}
