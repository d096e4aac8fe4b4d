/*
 * Dagger factory that wraps the Map from the injected provider in a new ConfigSource on every get
 * call.
 */
package app.cellular;

import java.util.Map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MapProviderFactory implements Factory<ConfigSource>
{
    public final Provider provider;
    
    public MapProviderFactory(final Provider provider) {
        this.provider = provider;
    }
    
    @Override
    public final ConfigSource get() {
        Map map = (Map) ((Provider) this.provider).get();
        // A freshly constructed object is never null, so this Dagger null check always passes.
        return (ConfigSource) Preconditions.checkNotNull(new ConfigSource(map), "Cannot return null from a non-@Nullable @Provides method");
    }
}
