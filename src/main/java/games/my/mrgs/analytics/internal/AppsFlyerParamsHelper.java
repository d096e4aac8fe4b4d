/*
 * Builds the AppsFlyer settings object from a configuration JSON, returning a params object
 * previously cached under its class instead when there is one. It also contains small purchase
 * helpers: a check for subscription product types and a conversion from a micros price string to
 * revenue.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.Map;

import org.json.JSONObject;

public abstract class AppsFlyerParamsHelper {

    public static MRGSAppsFlyerParams resolveParams(Map mobileParamsCache, Map config) {
        return mobileParamsCache.containsKey(MRGSAppsFlyerParams.class)
                ? (MRGSAppsFlyerParams) mobileParamsCache.get(MRGSAppsFlyerParams.class)
                : AppsFlyerParamsHelper.parseParams((JSONObject) config.get("AppsFlyer"));
    }

    public static MRGSAppsFlyerParams parseParams(JSONObject json) {
        // A missing section, or one without enable set to true, yields null, and callers treat
        // null params as not initialized.
        if (json == null || !json.optBoolean("enable", false)) {
            return null;
        }
        MRGSAppsFlyerParams params = MRGSAppsFlyerParams.init(json.optString("app_key"));
        params.setAppInviteOneLink(json.optString("appInviteOneLinkID"));
        params.setDebuggable(json.optBoolean("debug", false));
        params.setForwardMetricsEnabled(json.optBoolean("forwardMetrics", false));
        // The JSON flag has inverted meaning: forwarding payments is on unless
        // dontForwardReportedPayments is true.
        params.setForwardPaymentsEnabled(!json.optBoolean("dontForwardReportedPayments", false));
        params.setUseDeviceIdAsUserId(json.optBoolean("useDeviceIdAsUserId", false));
        params.setWaitForCustomerUserIdEnabled(json.optBoolean("userIdWaitEnabled", false));
        // Unlike the other flags, unified deep linking defaults to enabled.
        params.setUnifiedDeepLinkingEnabled(json.optBoolean("unifiedDeepLinkingEnabled", true));
        params.setWaitForTCF(json.optInt("waitForTCF", 0));
        return params;
    }

    public static boolean isSubscription(String productType) {
        return "subs".equals(productType);
    }

    /**
     * Divides the micros value by one million, so "1990000" becomes 1.99. Input that does not
     * parse as a number, including null, is logged and yields null instead of 0.
     */
    public static Double priceMicrosToRevenue(String priceMicros) {
        double revenue = 0;
        try {
            revenue = Double.parseDouble(priceMicros) * 0.000001;
        } catch (final Exception e) {
            MRGSLog.error("MRGSAppsflyer, couldn't convert priceMicros to revenue: " + priceMicros, e);
            return null;
        }
        return revenue;
    }
}
