/*
 * Turns the "AppsFlyer" JSON config node into an MRGSAppsFlyerParams object, or into null when the
 * node is missing or not enabled. resolveParams picks params passed in directly over that parsed
 * config. Two small purchase helpers check a product type for subscriptions and convert a micros
 * price string into a revenue value.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;

import java.util.Map;

import org.json.JSONObject;

public abstract class AppsFlyerConfigParser {

    @Nullable
    public static MRGSAppsFlyerParams parseParams(@Nullable final JSONObject jsonObject) {
        // A null node, or an "enable" key that is missing or false, yields null and no params
        // object is built.
        if (null == jsonObject || !jsonObject.optBoolean("enable", false)) {
            return null;
        }

        final MRGSAppsFlyerParams params = MRGSAppsFlyerParams.init(jsonObject.optString("app_key"));

        params.setAppInviteOneLink(jsonObject.optString("appInviteOneLinkID"));
        params.setDebuggable(jsonObject.optBoolean("debug", false));
        params.setForwardMetricsEnabled(jsonObject.optBoolean("forwardMetrics", false));
        // The config key is negated, so forwarding of reported payments is on unless
        // "dontForwardReportedPayments" is true; an absent key means forwarding is enabled.
        params.setForwardPaymentsEnabled(!jsonObject.optBoolean("dontForwardReportedPayments", false));
        params.setUseDeviceIdAsUserId(jsonObject.optBoolean("useDeviceIdAsUserId", false));
        params.setWaitForCustomerUserIdEnabled(jsonObject.optBoolean("userIdWaitEnabled", false));
        // Unified deep linking defaults to true when the key is absent, unlike the other boolean
        // flags here, which default to false.
        params.setUnifiedDeepLinkingEnabled(jsonObject.optBoolean("unifiedDeepLinkingEnabled", true));
        params.setUninstallMeasurementEnabled(jsonObject.optBoolean("uninstallMeasurementEnabled", false));
        // A missing key gives 0; AppsFlyerImpl treats any value above 0 as a wait for TCF consent,
        // in seconds.
        params.setWaitForTCF(jsonObject.optInt("waitForTCF", 0));

        return params;
    }

    @Nullable
    public static MRGSAppsFlyerParams resolveParams(final Map factories,
                                                    final Map configs) {
        // The factories map is keyed by Class, so params registered under
        // MRGSAppsFlyerParams.class win even when a config node exists.
        if (factories.containsKey(MRGSAppsFlyerParams.class)) {
            // directly provided params take precedence over the config
            return (MRGSAppsFlyerParams) factories.get(MRGSAppsFlyerParams.class);
        }
        // AppsFlyer config container's node name is 'AppsFlyer' (not as class name)
        return parseParams((JSONObject) configs.get("AppsFlyer"));
    }

    /**
     * Only the exact string "subs" counts as a subscription; null gives false.
     */
    public static boolean isSubscription(@Nullable final String productType) {
        return "subs".equals(productType);
    }

    @Nullable
    public static Double convertPriceMicrosToRevenue(@Nullable final String priceMicros) {
        try {
            // Micros are millionths, so "1990000" becomes 1.99. A null or non-numeric string makes
            // parseDouble throw, and the catch logs it and returns null.
            return Double.parseDouble(priceMicros) * 0.000001;
        } catch (Exception e) {
            MRGSLog.error("MRGSAppsflyer, couldn't convert priceMicros to revenue: " + priceMicros, e);
            return null;
        }
    }
}
