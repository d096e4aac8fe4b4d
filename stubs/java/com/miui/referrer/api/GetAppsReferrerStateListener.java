package com.miui.referrer.api;

/**
 * Stand-in for the Xiaomi GetApps install-referrer client (a device store's service, not served):
 * the listener the attribution SDK hands to {@link GetAppsReferrerClient#startConnection}.
 */
public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
