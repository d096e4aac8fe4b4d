package app.cellular;

import java.util.Map;

public final class MapProviderFactory implements q7.d_2
{
    public final q7.g_2 provider;
    
    public MapProviderFactory(final q7.g_2 provider) {
        this.provider = provider;
    }
    
    @Override
    public final ConfigSource get() {
        Map map = (Map) ((r8.a_2) this.provider).get();
        return (ConfigSource) q7.i_2.c(new ConfigSource(map), "Cannot return null from a non-@Nullable @Provides method");
    }
}
