/*
 * Wraps LocationHeaderManagerFactoryHolder.INSTANCE in DoubleCheck, so its value is created once
 * and then reused.
 */
package ru.evtatia.sdk.auth.location.di;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class LocationHeaderManagerHolder {
    public final Provider headerManagerProvider = DoubleCheck.provider(LocationHeaderManagerFactoryHolder.INSTANCE);
}
