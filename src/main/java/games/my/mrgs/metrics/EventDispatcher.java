package games.my.mrgs.metrics;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONException;

/**
 * Checks a metric before it is stored: one that can't be written as JSON can't be sent and is
 * dropped with a log line; the others go on to {@code next}.
 */
final class EventDispatcher {
    private EventDispatcher() {
    }

    static void process(@NonNull MetricEvent event, @NonNull Consumer<MetricEvent> next) {
        try {
            event.toJson();
        } catch (JSONException e) {
            MRGSLog.error("MetricsCenter dropped a metric: " + e);
            return;
        }
        next.accept(event);
    }
}
