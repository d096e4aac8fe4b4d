/*
 * Keeps clickstream state process-wide in static fields: a lazily built component, plus a
 * ProviderHelper and a DataProvider that any code may set.
 */
package ru.pellalor.platform.clickstream.clickstreamlite.internal.factory;

import kotlin.Lazy;
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.DataProvider;
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.helpers.ProviderHelper;

public abstract class ClickstreamFactory {

    /**
     * Created once when the class loads, from FactoryInitializers.componentInitializer passed to
     * kotlin.LazyKt.lazy.
     */
    public static final Lazy lazyInstance = kotlin.LazyKt.lazy(FactoryInitializers.componentInitializer);

    /**
     * Null until some code assigns it, so readers must check for null.
     */
    public static ProviderHelper helper = null;

    /**
     * Also null until assigned, since it has no initializer.
     */
    public static DataProvider dataProvider;
}
