package com.tapjoy;

/**
 * Stand-in (see Tapjoy): keeps the US privacy string.
 */
public final class TJPrivacyPolicy {
    private volatile String usPrivacy;

    public void setUSPrivacy(String value) {
        usPrivacy = value;
    }

    public String getUSPrivacy() {
        return usPrivacy;
    }
}
