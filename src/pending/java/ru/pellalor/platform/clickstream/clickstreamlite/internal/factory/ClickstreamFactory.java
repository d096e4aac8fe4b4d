package ru.pellalor.platform.clickstream.clickstreamlite.internal.factory;

import lazy.LazyValue;
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.DataProvider;
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.helpers.ProviderHelper;

public abstract class ClickstreamFactory {

    /**
     * Created once when the class loads, from FactoryInitializers.componentInitializer passed to
     * kotlin.b_2.b.
     */
    public static final LazyValue lazyInstance = kotlin.b_2.b(FactoryInitializers.componentInitializer);

    /**
     * Starts null; like dataProvider it is mutable static state shared process-wide.
     */
    public static ProviderHelper helper = null;

    public static DataProvider dataProvider;
}
