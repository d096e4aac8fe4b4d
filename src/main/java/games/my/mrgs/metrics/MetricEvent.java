/*
 * Builds, copies and serializes metric events, each of which is a flat map of string keys to
 * values. A Builder is started from a metric code, a numeric metric id or an existing event,
 * collects parameters, and stamps the event time when build is called. Events can also be rebuilt
 * from a JSONObject and written back to one, so they can be stored and sent as JSON.
 */
package games.my.mrgs.metrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MetricEvent {
    private static final String KEY_EVENT_TIME = "eventTime";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_METRIC_CODE = "metricCode";
    private static final String KEY_METRIC_ID = "metricId";
    private static final String KEY_OBJECT_ID = "objectId";
    private static final String KEY_VALUE = "value";
    private static final int DEFAULT_LEVEL = 0;
    private static final int DEFAULT_OBJECT_ID = 0;
    private static final int DEFAULT_VALUE = 1;

    /**
     * Holds every key of the event, including the defaults and the event time. It is read directly
     * by code in the same package.
     */
    final Map<String, Object> params;

    @NonNull
    public static Builder newEvent(@NonNull String metricCode) {
        return new Builder(metricCode);
    }

    @NonNull
    public static Builder newEvent(int metricId) {
        return new Builder(metricId);
    }

    private MetricEvent(@NonNull Builder builder) {
        params = builder.params;
    }

    /**
     * Copies each key of the JSON object whose value opt returns as non-null, so the round trip
     * through toJson keeps the same key set.
     */
    private MetricEvent(@NonNull JSONObject jsonObject) throws JSONException {
        params = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.opt(key);
            if (key != null && value != null) {
                params.put(key, value);
            }
        }
    }

    @NonNull
    public static MetricEvent fromJson(@NonNull JSONObject jsonObject) throws JSONException {
        return new MetricEvent(jsonObject);
    }

    /**
     * The new builder starts from a copy of this event's map, so changes made to it leave this
     * event unchanged. Calling build on it stamps a fresh eventTime over the copied one.
     */
    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips entries whose key or value is null. The builder paths never store nulls, so
        // in practice every entry is written.
        for (Map.Entry<String, Object> item : params.entrySet()) {
            jsonObject.putOpt(item.getKey(), item.getValue());
        }
        return jsonObject;
    }

    public static class Builder {

        private final Map<String, Object> params = new HashMap<>();

        /**
         * Seeds the defaults shared by the code and id constructors. For example,
         * newEvent("x").build() yields value 1, level 0, objectId 0, metricCode "x" and eventTime.
         */
        private Builder() {
            params.put(KEY_VALUE, DEFAULT_VALUE);
            params.put(KEY_LEVEL, DEFAULT_LEVEL);
            params.put(KEY_OBJECT_ID, DEFAULT_OBJECT_ID);
        }

        private Builder(@NonNull String metricCode) {
            this();
            params.put(KEY_METRIC_CODE, metricCode);
        }

        private Builder(int metricId) {
            this();
            params.put(KEY_METRIC_ID, metricId);
        }

        /**
         * Does not call this(), so the copy carries only what the source event already holds, with
         * no defaults added back.
         */
        private Builder(@NonNull MetricEvent event) {
            params.putAll(event.params);
        }

        @NonNull
        public MetricEvent build() {
            // The time is taken at build, not when the builder is created, and it overwrites any
            // eventTime already in the map.
            params.put(KEY_EVENT_TIME, MRGS.timeUnix());
            return new MetricEvent(this);
        }

        @NonNull
        public Builder putOpt(@Nullable String key, @Nullable Object value) {
            // A null key or value is ignored rather than removing an existing entry. The same keys
            // as the setters can be overwritten here.
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        @NonNull
        public Builder setLevel(int value) {
            params.put(KEY_LEVEL, value);
            return this;
        }

        @NonNull
        public Builder setObjectId(int value) {
            params.put(KEY_OBJECT_ID, value);
            return this;
        }

        @NonNull
        public Builder setValue(int value) {
            params.put(KEY_VALUE, value);
            return this;
        }
    }
}
