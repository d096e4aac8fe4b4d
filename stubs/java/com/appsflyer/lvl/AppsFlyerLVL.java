package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's optional Play licence-verification add-on (not served). The attribution
 * SDK links it on start; a licence check always fails, as on a device without the licensing service.
 */
public final class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    private AppsFlyerLVL() {}

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("Play licensing service is not available"));
    }
}
