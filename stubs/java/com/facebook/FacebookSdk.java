package com.facebook;

/**
 * Stand-in for the Facebook SDK's settings (facebook-core is not served here; its backend is a
 * service): holds the debug and advertiser-id collection switches that the app sets.
 */
public final class FacebookSdk
{
    static volatile boolean debugEnabled = false;
    static volatile boolean advertiserIdCollectionEnabled = true;
    static volatile String[] dataProcessingOptions = new String[0];

    private FacebookSdk() {}

    public static void setIsDebugEnabled(boolean enabled)
    {
        debugEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled)
    {
        advertiserIdCollectionEnabled = enabled;
    }

    public static void setDataProcessingOptions(String[] options)
    {
        dataProcessingOptions = options;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state)
    {
        dataProcessingOptions = options;
    }
}
