/*
 * Static entry points that forward ad-revenue and metric events to the analytics provider held by
 * the running InternalMrgService. Each call is silently dropped while getAnalytics returns null.
 */
package games.my.mrgs.internal;

import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import games.my.mrgs.MRGService;

import java.util.Map;

public abstract class EventTracker {
    public static void trackEvent(String category, String action, String label, double value, Map<String, Object> params) {
        AppsFlyerProvider analytics = getAnalytics();
        if (analytics != null) {
            analytics.logAdRevenue(category, action, label, value, (Map) params);
        }
    }

    public static void trackCount(int count, int eventSubtype, int gameLevel, int recipientID) {
        AppsFlyerProvider analytics = getAnalytics();
        if (analytics != null) {
            analytics.dispatchMetricEvent(count, eventSubtype, gameLevel, recipientID);
        }
    }

    public static void trackNamed(String eventName, int gameLevel, int paymentID, int campaignID) {
        AppsFlyerProvider analytics = getAnalytics();
        if (analytics != null) {
            analytics.dispatchMetricEvent(eventName, gameLevel, paymentID, campaignID);
        }
    }

    /**
     * Casts the service singleton, so MRGService.getInstance() must be an InternalMrgService; any
     * other type throws ClassCastException.
     */
    public static AppsFlyerProvider getAnalytics() {
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        return service.getAnalyticsSettings();
    }
}
