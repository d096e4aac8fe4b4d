package client;

import games.my.mrgs.internal.ApiUrls;

/**
 * What every service request names: the app, the SDK version and the service's URLs.
 */
public final class ClientConfig {
    public final String appId;
    public final String sdkVersion;
    public final ApiUrls apiUrls;

    public ClientConfig(String appId, String sdkVersion, ApiUrls apiUrls) {
        this.appId = appId;
        this.sdkVersion = sdkVersion;
        this.apiUrls = apiUrls;
    }
}
