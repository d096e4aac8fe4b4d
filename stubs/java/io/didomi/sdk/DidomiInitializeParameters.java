package io.didomi.sdk;

/**
 * Stand-in (see Didomi): how the app starts the consent SDK, its API key and notice first.
 */
public class DidomiInitializeParameters {
    public final String apiKey;
    public final String localConfigurationPath;
    public final String remoteConfigurationUrl;
    public final String providerId;
    public final boolean disableDidomiRemoteConfig;
    public final String languageCode;
    public final String noticeId;

    public DidomiInitializeParameters(String apiKey) {
        this(apiKey, null, null, null, false, null, null);
    }

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode,
                                      String noticeId) {
        this.apiKey = apiKey;
        this.localConfigurationPath = localConfigurationPath;
        this.remoteConfigurationUrl = remoteConfigurationUrl;
        this.providerId = providerId;
        this.disableDidomiRemoteConfig = disableDidomiRemoteConfig;
        this.languageCode = languageCode;
        this.noticeId = noticeId;
    }
}
