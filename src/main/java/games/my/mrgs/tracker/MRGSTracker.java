/*
 * Static entry points with no state of their own; each call fetches the MRGSTrackerImpl singleton
 * and passes its arguments on.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The tracker's public entry: custom events, ad revenue and default event parameters, all handed
 * to {@link MRGSTrackerImpl}.
 */
public final class MRGSTracker {
    private MRGSTracker() {
    }

    public static void trackEvent(@NonNull String eventName, @Nullable Map<String, ?> params) {
        MRGSTrackerImpl.getInstance().trackCustomEvent(eventName, params);
    }

    public static void trackEvent(@NonNull MRGSTrackerEvent event) {
        MRGSTrackerImpl.getInstance().trackEvent(event);
    }

    public static void trackUserProfile(@NonNull MRGSTrackerUserProfile profile) {
        MRGSTrackerImpl.getInstance().trackUserProfile(profile);
    }

    public static void trackAdRevenue(@NonNull String monetizationNetwork, @NonNull String mediationNetwork,
                                      double revenueAmount, @NonNull String currencyCode) {
        // The short form sends no custom parameters.
        trackAdRevenue(monetizationNetwork, mediationNetwork, revenueAmount, currencyCode, null);
    }

    public static void trackAdRevenue(@NonNull String monetizationNetwork, @NonNull String mediationNetwork,
                                      double revenueAmount, @NonNull String currencyCode,
                                      @Nullable Map<String, ?> customParams) {
        // The impl takes the currency code before the amount. The raw cast passes the wildcard map
        // on as the same object.
        MRGSTrackerImpl.getInstance().trackAdRevenue(monetizationNetwork, mediationNetwork, currencyCode,
                revenueAmount, (Map) customParams);
    }

    /**
     * A null map is passed on as it is.
     */
    public static void setDefaultEventParameters(@Nullable Map<String, Object> params) {
        MRGSTrackerImpl.getInstance().setDefaultParams(params);
    }
}
