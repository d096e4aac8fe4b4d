/*
 * Forwards metric events and ad-revenue reports to the AppsFlyer provider held by the running
 * service. Each static method looks the provider up anew and passes its arguments through
 * unchanged. When the provider is null the call is dropped without any report.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MRGSAppsflyerMetricsDispatcher {

    /**
     * Two overloads reach two provider methods: one takes a from/to pair, the other an event
     * formula and a time, both with campaign and line ids.
     */
    public static void dispatchMetricEvent(int campaign_id, int line_id, int from, int to) {
        final AppsFlyerProvider appsFlyerProvider = getAppsflyerProvider();
        if (appsFlyerProvider != null) {
            appsFlyerProvider.dispatchMetricEvent(campaign_id, line_id, from, to);
        }
    }

    public static void dispatchMetricEvent(String event_formula, int campaign_id, int line_id, int time) {
        final AppsFlyerProvider appsFlyerProvider = getAppsflyerProvider();
        if (appsFlyerProvider != null) {
            appsFlyerProvider.dispatchMetricEvent(event_formula, campaign_id, line_id, time);
        }
    }

    /**
     * Revenue and currency go to the provider's logAdRevenue along with the optional extra
     * parameters, which may be null.
     */
    public static void dispatchAdRevenue(@NonNull String monetizationNetwork,
                                            @NonNull String mediationNetwork,
                                            @NonNull String currencyIso,
                                            double revenue,
                                            @Nullable Map<String, String> additionalParametersData) {
        final AppsFlyerProvider appsFlyerProvider = getAppsflyerProvider();
        if (appsFlyerProvider != null) {
            appsFlyerProvider.logAdRevenue(monetizationNetwork,
                    mediationNetwork,
                    currencyIso,
                    revenue,
                    additionalParametersData);
        }
    }

    @Nullable
    private static AppsFlyerProvider getAppsflyerProvider() {
        // Expects the service instance to be InternalMrgService. The provider it returns may be null.
        InternalMrgService serviceImpl = (InternalMrgService) MRGService.getInstance();
        return serviceImpl.getAnalyticsSettings();
    }
}
