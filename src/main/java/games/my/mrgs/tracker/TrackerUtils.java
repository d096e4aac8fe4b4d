/*
 * Static helpers for the tracker: path normalization, UTF-8 size measurement, lenient typed map
 * reads, map writes that skip nulls, parsing a JSON string into a map, and grouping events into
 * batches under a byte limit. The user profile class relies on the cast-or-null reads for its
 * getters and on parseParams for its string constructor. The private methods at the end parse a
 * JSON parameter string into a map and forward it to MRGSTracker.
 */
package games.my.mrgs.tracker;

import games.my.mrgs.utils.MRGSStringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSJson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackerUtils {

    /**
     * Adds a leading and a trailing slash where missing: "menu" and "/menu" both become "/menu/".
     * Null or empty input is returned unchanged.
     */
    public static String normalizePath(String screenName) {
        if (MRGSStringUtils.isEmpty(screenName)) {
            return screenName;
        }

        String path = screenName;
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        if (!path.endsWith("/")) {
            path = path + '/';
        }

        return path;
    }

    /**
     * Utf-8 based JSON size.
     *
     * @param json JSONObject to measure
     * @return metric
     */
    public static int byteSize(JSONObject json) {
        // Counts encoded bytes, not chars, so a character outside ASCII such as é adds two.
        Charset utf8 = Charset.forName("utf-8");
        return json.toString().getBytes(utf8).length;
    }

    @Nullable
    public static Float getFloat(Map map, String key) {
        try {
            return (Float) map.get(key);
        }
        catch (ClassCastException ignored) {
            return null;
        }
    }

    @Nullable
    public static Integer getInteger(Map map, String key) {
        try {
            return (Integer) map.get(key);
        }
        catch (ClassCastException ignored) {
            return null;
        }
    }

    @Nullable
    public static String getString(Map map, String key) {
        try {
            return (String) map.get(key);
        }
        catch (ClassCastException ignored) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static void putIfNotNull(Map map, String key, Object val) {
        // Skips the write when the key or the value is null, so any earlier value for that key
        // stays.
        if (key != null && val != null) {
            map.put(key, val);
        }
    }

    public static void parseParams(Map map, String json) {
        if (MRGSStringUtils.isEmpty(json)) {
            return;
        }

        JSONObject parsedJson = null;
        try {
            parsedJson = new JSONObject(json);
        }
        catch (JSONException e) {
            MRGSLog.error("MRGSTracker optParams, failed: " + e);
        }
        if (parsedJson == null) {
            return;
        }

        for (Iterator<String> iter = parsedJson.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                // A JSON null arrives as JSONObject.NULL, which is not null, so it is stored.
                // Nested objects and arrays are stored as they are.
                putIfNotNull(map, key, parsedJson.get(key));
            }
            catch (JSONException e) {
                MRGSLog.error("MRGSTracker optParams, skip key: "  + key +
                                      " cause: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static void putAll(Map map, Map additional) {
        // Entries with null values are skipped; a key that is not a String throws
        // ClassCastException out of this method.
        if (additional == null || additional.isEmpty()) return;
        for (Object o : additional.entrySet()) {
            Map.Entry pair = (Map.Entry) o;
            putIfNotNull(map, (String) pair.getKey(), pair.getValue());
        }
    }

    /**
     * Split JSONObject.toString in byte with given limit to list of batches.
     *
     * @param events to split
     * @param limit to limit each gotten batch
     * @return list of batches / events
     */
    @SuppressWarnings("unchecked")
    public static List splitByLimit(List events, int limit) {
        // The first batch is created before the loop, so an empty input returns a list holding one
        // empty batch.
        List<List<JSONObject>> batches = new ArrayList<>();
        List<JSONObject> current = new ArrayList<>();
        batches.add(current);
        int acc = 0; // we ignore few brackets symbols
        for (JSONObject event : (List<JSONObject>) events) {
            try {
                int delta = byteSize(event);
                // Each event already in the batch adds one byte. With limit 100 and events of 40,
                // 40 and 30 bytes: 0+0+40 fits, 1+40+40=81 fits, then 2+80+30=112 is over, so the
                // third event starts a second batch with acc 30.
                if (current.size() + acc + delta > limit) {
                    acc = delta;
                    current = new ArrayList<>();
                    batches.add(current);
                }
                else {
                    acc += delta;
                }
                current.add(event);
            }
            catch (Throwable e) {
                // An event that fails to measure is logged and left out of every batch.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + e);
            }
        }
        return batches;
    }

    /**
     * Converts the JSON string to a map for MRGSTracker.setDefaultEventParameters; malformed input
     * is logged and nothing is passed on.
     */
    private static void setDefaultEventParameters(@NonNull String params) {
        try {
            JSONObject obj = new JSONObject(params);
            MRGSTracker.setDefaultEventParameters(MRGSJson.toHashMap(obj));
        }
        catch (JSONException e) {
            MRGSLog.error("MRGSTracker#setDefaultEventParameters failed, cause: " + e);
        }
    }

    private static void trackAdRevenue(@NonNull String adRevenueSource, @NonNull String adUnit, @NonNull String currency,
                                      double amount, @Nullable String params) {
        // Empty params uses the overload without extra parameters. Otherwise a failure of any
        // Throwable type during parsing or tracking is logged and not rethrown.
        if (MRGSStringUtils.isEmpty(params)) {
            MRGSTracker.trackAdRevenue(adRevenueSource, adUnit, amount, currency);
        } else {
            try {
                JSONObject obj = new JSONObject(params);
                MRGSTracker.trackAdRevenue(adRevenueSource, adUnit, amount, currency, MRGSJson.toHashMap(obj));
            } catch (Throwable e) {
                MRGSLog.error("MRGSTracker#trackAdRevenue failed, cause: " + e);
            }
        }
    }

    private static void trackEvent(@NonNull String eventName, @Nullable String params) {
        if (MRGSStringUtils.isEmpty(params)) {
            // The Map cast selects the trackEvent overload that takes a map when params is empty.
            // Only JSONException is caught in the other branch.
            MRGSTracker.trackEvent(eventName, (Map) null);
        } else {
            try {
                JSONObject obj = new JSONObject(params);
                MRGSTracker.trackEvent(eventName, MRGSJson.toHashMap(obj));
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker#trackEvent failed, cause: " + e);
            }
        }
    }
}
