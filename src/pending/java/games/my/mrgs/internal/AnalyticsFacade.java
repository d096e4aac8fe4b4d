package games.my.mrgs.internal;

import analytics.AnalyticsTracker;

import games.my.mrgs.MRGService;

import java.util.Map;

/**
 * This facade serves for easier code access to AnalyticsTracker through the MRGService instance.
 */
public abstract class AnalyticsFacade {

    public static void trackEvent(String category, String action, String label, double value, Map params) {
        AnalyticsTracker tracker = getAnalytics();
        if (tracker != null) {
            tracker.trackEvent(category, action, label, value, params);
        }
    }

    public static void trackProgress(int totalLevels, int levelIndex, int index, int count) {
        AnalyticsTracker tracker = getAnalytics();
        if (tracker != null) {
            tracker.trackProgress(totalLevels, levelIndex, index, count);
        }
    }

    public static void trackMetric(String name, int value, int x, int y) {
        AnalyticsTracker tracker = getAnalytics();
        if (tracker != null) {
            tracker.trackMetric(name, value, x, y);
        }
    }

    public static AnalyticsTracker getAnalytics() {
        return ((MRGServiceImpl) MRGService.getInstance()).getAnalyticsTracker();
    }
}
