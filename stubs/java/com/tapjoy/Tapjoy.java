package com.tapjoy;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class Tapjoy {
    private static final TJPrivacyPolicy policy = new TJPrivacyPolicy();

    private Tapjoy() {
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return policy;
    }
}
