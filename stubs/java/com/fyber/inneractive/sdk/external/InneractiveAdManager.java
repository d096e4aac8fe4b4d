package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class InneractiveAdManager {
    private static volatile String usPrivacyString;

    private InneractiveAdManager() {
    }

    public static void setUSPrivacyString(String value) {
        usPrivacyString = value;
    }

    public static String getUSPrivacyString() {
        return usPrivacyString;
    }
}
