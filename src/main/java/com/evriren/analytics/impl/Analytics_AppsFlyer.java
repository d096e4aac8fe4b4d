/*
 * Sends attribution and in-app events to the AppsFlyer SDK. The static globalInit starts the SDK
 * once with an application and token, and the instance methods then log events through the shared
 * AppsFlyerLib singleton. Both logging methods take extra parameters as one pipe-separated string
 * of alternating keys and values and turn it into a map. Failures are caught and written to the
 * log, so callers never see an exception.
 */
package com.evriren.analytics.impl;

import android.app.Application;
import android.content.Context;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public class Analytics_AppsFlyer extends Analytics_empty {

    private static final String TAG = "Analytics_AppsFlyer";

    /**
     * Registers a conversion listener whose callbacks do nothing, then calls init and start with
     * the application context; start's outcome reaches only the log, through the request listener.
     */
    public static void globalInit(Application application, String token, boolean logsEnabled) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }
            @Override
            public void onConversionDataFail(String s) {}
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {}
            @Override
            public void onAttributionFailure(String s) {}
        };

        AppsFlyerLib.getInstance().setDebugLog(logsEnabled);
        AppsFlyerLib.getInstance().init(token, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(application.getApplicationContext(), token, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                AMTActivity.logInfo(TAG, "Launch sent successfully, got 200 response code from server");
            }
            @Override
            public void onError(int i, String s) {
                AMTActivity.logInfo(TAG, "Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);
            }
        });
        AppsFlyerLib.getInstance().setDebugLog(logsEnabled);
    }

    @Override
    public IAnalytics.Type getType() {
        return IAnalytics.Type.AppsFlyer;
    }

    @Override
    public void logEvent(String name, String paramsStr) {
        try {
            // If there is no active instance, the getApplicationContext call below throws, and the
            // catch logs it instead of sending the event.
            Context context = AMTActivity.getActiveInstance();
            Map<String, Object> params = new HashMap<>();

            if (null != paramsStr && paramsStr.length() > 0) {
                // The -1 limit keeps empty trailing values, so "a||b|" yields the pairs a="" and
                // b="". Only whole pairs are read, because length / 2 drops an odd last key.
                String[] p_proc = paramsStr.split("\\|", -1);
                for (int i = 0; i < p_proc.length / 2; i++) {
                    String key = p_proc[i * 2];
                    String val = p_proc[i * 2 + 1];
                    // Revenue and price become Double and quantity becomes Integer; every other
                    // value stays a String. For example, "af_revenue|1.5|level|3" gives
                    // af_revenue=1.5 (Double) and level="3". A value that fails to parse throws,
                    // and the whole event is skipped.
                    if (key.equalsIgnoreCase("af_revenue") || key.equalsIgnoreCase("af_price")) {
                        params.put(key, Double.valueOf(val));
                    } else if (key.equalsIgnoreCase("af_quantity")) {
                        params.put(key, Integer.valueOf(val));
                    } else {
                        params.put(key, val);
                    }
                }
            }

            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), name, params);
            AMTActivity.logInfo(TAG, "--- Analytics log event: " + name + ", params: " + paramsStr);
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "ERROR: " + ex.toString());
        }
    }

    @Override
    public void logPurchase(String eventName, String itemId, double itemValue, String itemCategory, String extraParams) {
        try {
            // The same itemValue fills both revenue and price, with a quantity of 1 and the
            // currency fixed to USD; itemCategory is sent as the receipt id.
            Map<String, Object> params = new HashMap<>();
            params.put("af_revenue", itemValue);
            params.put("af_price", itemValue);
            params.put("af_quantity", 1);
            params.put("af_currency", "USD");
            params.put("af_content_id", itemId);
            params.put("af_receipt_id", itemCategory);

            // extraParams must be non-null, since a null value throws here and no event is sent.
            // Its pairs are stored as strings and replace any default above that has the same key.
            String[] p_proc = extraParams.split("\\|", -1);
            for (int i = 0; i < p_proc.length / 2; i++) {
                String key = p_proc[i * 2];
                String val = p_proc[i * 2 + 1];
                params.put(key, val);
            }

            Context context = AMTActivity.getActiveInstance();
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), eventName, params);
            AMTActivity.logInfo(TAG, "AppsFlyer log purchase event: " + eventName + ", for product id: " + itemId + " and price " + itemValue);
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "ERROR: " + ex.toString());
        }
    }
}
