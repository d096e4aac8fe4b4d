package games.my.mrgs.internal;

import analytics.AnalyticsSink;

import games.my.mrgs.MRGService;

import java.util.Map;

public abstract class EventTracker {
    public static void trackEvent(String category, String action, String label, double value, Map<String, Object> params) {
        AnalyticsSink analytics = getAnalytics();
        if (analytics != null) {
            analytics.trackEvent(category, action, label, value, params);
        }
    }

    public static void trackCount(int count, int eventSubtype, int gameLevel, int recipientID) {
        AnalyticsSink analytics = getAnalytics();
        if (analytics != null) {
            analytics.trackCount(count, eventSubtype, gameLevel, recipientID);
        }
    }

    public static void trackNamed(String eventName, int gameLevel, int paymentID, int campaignID) {
        AnalyticsSink analytics = getAnalytics();
        if (analytics != null) {
            analytics.trackNamed(eventName, gameLevel, paymentID, campaignID);
        }
    }

    public static AnalyticsSink getAnalytics() {
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        return service.getAnalyticsSettings();
    }
}
