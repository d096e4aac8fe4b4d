/*
 * Static entry points that route analytics calls to the AppsFlyerProvider held by the MRGService
 * instance, doing nothing when that provider is null. trackEvent forwards to logAdRevenue, while
 * trackProgress and trackMetric forward to two overloads of dispatchMetricEvent.
 */
package games.my.mrgs.internal;

import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import games.my.mrgs.MRGService;

import java.util.Map;

/**
 * This facade serves for easier code access to AppsFlyerProvider through the MRGService instance.
 */
public abstract class AnalyticsFacade {

    public static void trackEvent(String category, String action, String label, double value, Map params) {
        AppsFlyerProvider tracker = getAnalytics();
        if (tracker != null) {
            tracker.logAdRevenue(category, action, label, value, params);
        }
    }

    public static void trackProgress(int totalLevels, int levelIndex, int index, int count) {
        AppsFlyerProvider tracker = getAnalytics();
        if (tracker != null) {
            tracker.dispatchMetricEvent(totalLevels, levelIndex, index, count);
        }
    }

    public static void trackMetric(String name, int value, int x, int y) {
        AppsFlyerProvider tracker = getAnalytics();
        if (tracker != null) {
            tracker.dispatchMetricEvent(name, value, x, y);
        }
    }

    /**
     * Casts the service singleton to InternalMrgService, so it assumes that is the concrete type;
     * any other implementation makes the cast throw ClassCastException.
     */
    public static AppsFlyerProvider getAnalytics() {
        return ((InternalMrgService) MRGService.getInstance()).getAnalyticsSettings();
    }
}
