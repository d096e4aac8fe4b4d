package ru.pellalor.platform.clickstream.clickstreamlite.internal.factory;

import kotlin.jvm.functions.Function0;
import ru.pellalor.platform.clickstream.clickstreamlite.internal.data.providers.DataProvider;

public abstract class FactoryInitializers {

    /** Builds the clickstream component on its first use. */
    public static final Function0<DataProvider> componentInitializer = DataProvider::new;
}
