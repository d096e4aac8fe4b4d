package com.moloco.sdk.publisher.privacy;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class MolocoPrivacy {
    private static volatile PrivacySettings privacy;

    private MolocoPrivacy() {
    }

    public static void setPrivacy(PrivacySettings settings) {
        privacy = settings;
    }

    public static PrivacySettings getPrivacy() {
        return privacy;
    }

    /** User consent, age restriction and do-not-sell, each unset when null. */
    public static final class PrivacySettings {
        public final Boolean isUserConsent;
        public final Boolean isAgeRestrictedUser;
        public final Boolean isDoNotSell;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
            this.isDoNotSell = isDoNotSell;
        }
    }
}
