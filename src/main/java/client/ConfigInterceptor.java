package client;

import games.my.mrgs.internal.api.Interceptor2;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;

import java.io.IOException;

/**
 * Adds the app id and the SDK version of the {@link ClientConfig} to each request, under the
 * names the legacy requests use for them.
 */
public final class ConfigInterceptor implements Interceptor2 {
    private final ClientConfig config;

    public ConfigInterceptor(ClientConfig config) {
        this.config = config;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2.Builder builder = chain.request().toBuilder();
        if (config.appId != null) {
            builder.addHeader("appId", config.appId);
        }
        if (config.sdkVersion != null) {
            builder.addHeader("libVersion", config.sdkVersion);
        }
        return chain.proceed(builder.build());
    }
}
