package com.miui.referrer.api;

/**
 * Stand-in for the Xiaomi GetApps install-referrer client: the referrer of an install, which this
 * stand-in never has (see {@link GetAppsReferrerClient}).
 */
public final class GetAppsReferrerDetails {
    public String getInstallReferrer() { return null; }
    public String getInstallVersion() { return null; }
    public long getInstallBeginTimestampSeconds() { return 0; }
    public long getInstallBeginTimestampServerSeconds() { return 0; }
    public long getReferrerClickTimestampSeconds() { return 0; }
    public long getReferrerClickTimestampServerSeconds() { return 0; }
}
