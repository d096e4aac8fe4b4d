package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AppLovin MAX SDK (the ad service is a host, not rebuilt; it needs the network
 * that a run here doesn't have). It initialises at once, on the main thread as the SDK answers;
 * its ads (com.applovin.mediation.ads) are local test ads. Only the members the game calls are here.
 */
public final class AppLovinSdk
{
    public interface SdkInitializationListener
    {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private String mediationProvider;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context)
    {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public void setMediationProvider(String provider)
    {
        mediationProvider = provider;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    /** The SDK's debugger screen lists the mediated networks: the stand-in mediates none. */
    public void showMediationDebugger()
    {
        Log.i("AppLovinSdk", "mediation debugger (" + mediationProvider + "): no mediated networks");
    }
}
