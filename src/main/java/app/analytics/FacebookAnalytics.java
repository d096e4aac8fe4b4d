/*
 * Forwards purchases and plain event names to the Facebook SDK through an AppEventsLogger that
 * init() creates for the active activity. Before init() succeeds the logger is null, and both
 * logging methods do nothing. Ad revenue is ignored.
 */
package app.analytics;

import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookAnalytics extends AnalyticsBase implements IAnalytics {

    /**
     * Stays null until init() succeeds, and both logging methods test it before use.
     */
    public AppEventsLogger logger;

    public FacebookAnalytics() {
    }

    
    @Override
    public Type getType() {
        return Type.Facebook;
    }

    
    @Override
    public void init() {
        try {
            final AMTActivity activity = AMTActivity.getActiveInstance();

            FacebookSdk.setIsDebugEnabled(activity.isActivityReady());

            AnalyticsCenter center = activity.getAnalytics();

            if (center != null) {
                // Advertiser ID collection follows the personalized advertising flag only when
                // consent is required. Otherwise the setting is left untouched.
                if (center.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal())) {
                    FacebookSdk.setAdvertiserIDCollectionEnabled(center.hasConsentFlag(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal()));
                }
            }

            // If activation throws, the catch runs before the logger is assigned, so the logger
            // stays unset.
            AppEventsLogger.activateApp(activity.getApplication());
            logger = AppEventsLogger.newLogger(activity);

        } catch (Exception e) {
            AMTActivity.logInfo("Analytics_Facebook", "Fail to init Facebook analytics: " + e.getLocalizedMessage());
        }
    }

    
    @Override
    public void logRevenue(boolean isInterstitial, String adNetwork, String adUnit, double revenue) {

    }

    
    @Override
    public void logPurchase(String store, String itemId, double price, String transactionId, String receipt) {
        try {
            if (this.logger != null) {
                Bundle bundle = new Bundle();
                // A null item id is sent as an empty string. The amount is always reported in USD.
                bundle.putString("fb_content_id", itemId != null ? itemId : "");

                this.logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance("USD"), bundle);
                AMTActivity.logInfo("Analytics_Facebook", "Facebook log purchase event: " + store + ", for product id: " + itemId + " and price " + price);
            }
        } catch (Exception e) {
            AMTActivity.logInfo("Analytics_Facebook", "Facebook failed to log purchase event: " + store + ", for product id: " + itemId + " and price " + price + ", e: " + e.getLocalizedMessage());
        }
    }

    
    @Override
    public void logEvent(String event_name, String params) {

        if (this.logger != null) {
            // Only the event name is sent, and params are dropped.
            this.logger.logEvent(event_name);
        }
    }
}
