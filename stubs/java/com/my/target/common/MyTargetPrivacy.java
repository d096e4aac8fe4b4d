package com.my.target.common;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class MyTargetPrivacy {
    private static volatile Boolean ccpaUserConsent;

    private MyTargetPrivacy() {
    }

    public static void setCcpaUserConsent(boolean consent) {
        ccpaUserConsent = consent;
    }

    public static Boolean getCcpaUserConsent() {
        return ccpaUserConsent;
    }
}
