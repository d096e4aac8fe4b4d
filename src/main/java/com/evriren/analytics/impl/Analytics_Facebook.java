/*
 * Forwards analytics events and purchases to the Facebook App Events logger. init must run first:
 * it applies the advertiser-ID consent choice, activates app event tracking and creates the logger
 * that both logging methods depend on. Until init succeeds, the logger stays null and logging does
 * nothing.
 */
package com.evriren.analytics.impl;

import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class Analytics_Facebook extends Analytics_empty {

    static final String TAG = "Analytics_Facebook";

    /**
     * Null until init completes without an exception; logEvent and logPurchase check it before
     * each use.
     */
    AppEventsLogger mLogger;

    @Override
    public IAnalytics.Type getType() {
        return IAnalytics.Type.Facebook;
    }

    @Override
    public void init() {
        try {
            AMTActivity activity = AMTActivity.getActiveInstance();
            // SDK debug output is switched on or off to match whether the activity reports itself
            // ready.
            FacebookSdk.setIsDebugEnabled(activity.isActivityReady());

            AnalyticsCenter analyticsCenter = activity.getAnalytics();
            if (null != analyticsCenter) {
                boolean isConsentRequired = analyticsCenter.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal());
                // Advertiser ID collection is set only when consent is required; otherwise the SDK
                // keeps its own setting.
                if (isConsentRequired) {
                    boolean hasAcceptsPersonalized = analyticsCenter.hasConsentFlag(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal());
                    FacebookSdk.setAdvertiserIDCollectionEnabled(hasAcceptsPersonalized);
                }
            }

            AppEventsLogger.activateApp(activity.getApplication());
            mLogger = AppEventsLogger.newLogger(activity);
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "Fail to init Facebook analytics: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void logEvent(String name, String paramsStr) {
        if (null != mLogger) {
            // Only the event name is sent; paramsStr is ignored for this backend.
            mLogger.logEvent(name);
        }
    }

    @Override
    public void logPurchase(String eventName, String itemId, double itemValue, String itemCategory, String extraParams) {
        try {
            if (null != mLogger) {
                Bundle params = new Bundle();
                // A null product id is sent as an empty string. itemCategory and extraParams are
                // not sent, and the currency is always USD.
                String cId = null != itemId ? itemId : "";
                params.putString("fb_content_id", cId);
                mLogger.logPurchase(BigDecimal.valueOf(itemValue), Currency.getInstance("USD"), params);
                AMTActivity.logInfo(TAG, "Facebook log purchase event: " + eventName + ", for product id: " + itemId + " and price " + itemValue);
            }
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "Facebook failed to log purchase event: " + eventName + ", for product id: " + itemId + " and price " + itemValue + ", e: " + ex.getLocalizedMessage());
        }
    }
}
