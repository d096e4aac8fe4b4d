/*
 * Builds a service container from the Android context and assembles FingerprintSession objects
 * from the components it resolves, together with the given device helper and listener.
 * sessionProvider caches one session, built on first read, while each direct createSession call
 * builds a new one.
 */
package zone.mobile.sdk;

import android.content.Context;

import app.cellular.ConfigSource;
import app.cellular.FingerprintSession;
import app.cellular.Marker;
import app.cellular.SessionComponents;
import app.cellular.ServiceContainer;

import kotlin.Lazy;
import kotlin.LazyKt;

import spay.payment.DeviceHelper;

public final class FingerprintSdk {

    public final ServiceContainer container;
    public final Lazy sessionProvider;
    public final SdkListener listener;
    public final DeviceHelper deviceHelper;

    /**
     * Создаёт SDK. Сессия создаётся через {@link #createSession()}.
     */
    public FingerprintSdk(
            Context context,
            DeviceHelper deviceHelper,
            SdkListener listener) {

        this.container = new ServiceContainer(context);
        // The lambda runs only when the lazy value is first read, after the constructor has set
        // deviceHelper and listener.
        this.sessionProvider = LazyKt.lazy(this::createSession);

        this.deviceHelper = deviceHelper;
        this.listener = listener;
    }

    /**
     * Собирает сессию из компонентов контейнера.
     */
    public final FingerprintSession createSession() {
        SessionComponents components = (SessionComponents) container.registry.resolve(SessionComponents.class);
        Marker marker = (Marker) components.markerProvider.get();
        ConfigSource configSource = (ConfigSource) components.configSourceProvider.get();
        return new FingerprintSession(configSource, deviceHelper, listener);
    }
}
