package ru.evtatia.sdk.auth.location.di;

import inject.DoubleCheck;
import inject.ProviderRef;

public final class LocationHeaderManagerHolder {
    /**
     * One provider per holder, built from LocationHeaderManagerFactoryHolder.INSTANCE.
     */
    public final ProviderRef headerManagerProvider = DoubleCheck.provider(LocationHeaderManagerFactoryHolder.INSTANCE);
}
