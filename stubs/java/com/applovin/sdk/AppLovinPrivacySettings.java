package com.applovin.sdk;

import android.content.Context;

/** Stand-in (see AppLovinSdk): keeps the privacy choices that the game and MRGS hand the SDK. */
public final class AppLovinPrivacySettings
{
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent, Context context)
    {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context)
    {
        return hasUserConsent;
    }

    public static void setDoNotSell(boolean value, Context context)
    {
        doNotSell = value;
    }
}
