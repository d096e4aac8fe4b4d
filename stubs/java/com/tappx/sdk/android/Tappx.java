package com.tappx.sdk.android;

import android.content.Context;

/**
 * Stand-in for an ad network SDK (not served here; the network is an outside service): it only keeps the privacy setting that the app hands it, so the MRGS CCPA adapters can run.
 */
public final class Tappx {
    private static final PrivacyManager manager = new PrivacyManager();

    private Tappx() {
    }

    public static PrivacyManager getPrivacyManager(Context context) {
        return manager;
    }

    /** Keeps the US privacy string. */
    public static final class PrivacyManager {
        private volatile String usPrivacy;

        public void setUSPrivacy(String value) {
            usPrivacy = value;
        }

        public String getUSPrivacy() {
            return usPrivacy;
        }
    }
}
