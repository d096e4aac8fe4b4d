package app.cellular;

import javax.inject.Provider;

/** What a fingerprint session is built from: the process marker and the session's settings. */
public final class SessionComponents {
    public final Provider<Marker> markerProvider;
    public final Provider<ConfigSource> configSourceProvider;

    public SessionComponents(Provider<Marker> markerProvider, Provider<ConfigSource> configSourceProvider) {
        this.markerProvider = markerProvider;
        this.configSourceProvider = configSourceProvider;
    }
}
