/*
 * Keeps every waiting metric in one JSON array string under EVENTS_KEY in private preferences.
 * Each method reads the whole array again, and synchronization keeps one instance's
 * read-then-write steps from interleaving.
 */
package games.my.mrgs.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Metric events that wait to be sent, kept in the preferences so a restart does not lose them.
 */
final class EventStorage {
    static final String PREFS_NAME = "mrgs.metrics";
    static final String EVENTS_KEY = "events";

    private final SharedPreferences preferences;

    EventStorage(@NonNull Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Rewrites the whole array with the new event appended; if toJson throws, nothing is written.
     */
    synchronized void add(@NonNull MetricEvent event) {
        JSONArray events = read();
        try {
            events.put(event.toJson());
        } catch (JSONException e) {
            MRGSLog.error("MetricsCenter couldn't store a metric: " + e);
            return;
        }
        preferences.edit().putString(EVENTS_KEY, events.toString()).apply();
    }

    synchronized int size() {
        return read().length();
    }

    /**
     * Takes every stored event out of the storage.
     */
    synchronized List<MetricEvent> getEvents() {
        JSONArray events = read();
        List<MetricEvent> result = new ArrayList<>(events.length());
        for (int i = 0; i < events.length(); i++) {
            try {
                result.add(MetricEvent.fromJson(events.getJSONObject(i)));
            } catch (JSONException e) {
                MRGSLog.error("MetricsCenter skipped a stored metric: " + e);
            }
        }
        // The key is removed even for entries that failed to parse, so those entries are gone.
        // apply updates the in-memory preferences at once, so the next read already sees the
        // removal.
        preferences.edit().remove(EVENTS_KEY).apply();
        return result;
    }

    /**
     * A missing key reads as "[]" and unparsable text as an empty array, so the next add
     * overwrites it.
     */
    private JSONArray read() {
        try {
            return new JSONArray(preferences.getString(EVENTS_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
