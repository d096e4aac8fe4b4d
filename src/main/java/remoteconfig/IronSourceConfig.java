/*
 * Parses a JSON object into a segmentsEnabled flag and a list of Segment entries, each a name with
 * a revenue range. A segment that fails to build is logged and skipped. The list therefore holds
 * only the entries that parsed, and it is empty when the segments array is missing.
 */
package remoteconfig;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IronSourceConfig {

    public final boolean segmentsEnabled;
    public final List<Segment> segments;

    public IronSourceConfig(JSONObject json) {
        segments = new ArrayList<>();
        segmentsEnabled = json.optInt("segmentsEnabled") == 1;
        JSONArray array = json.optJSONArray("segments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // optJSONObject gives null for an entry that is not an object, which makes the
                    // Segment constructor throw; the catch turns that into a log line and moves on
                    // to the next entry.
                    JSONObject object = array.optJSONObject(i);
                    Segment segment = new Segment(object);
                    segments.add(segment);
                } catch (Exception e) {
                    Log.d("MRGSService", "Couldn't parse segment, cause: " + e);
                }
            }
        }
    }

    public static IronSourceConfig fromJson(JSONObject json) {
        return new IronSourceConfig(json);
    }

    @Override
    public String toString() {
        return "IronSourceConfig{" +
                "isSegmentEnabled=" + segmentsEnabled +
                ", segments=" + segments +
                '}';
    }

    public static class Segment {

        public final String name;
        public final double minRevenue;
        public final double maxRevenue;

        public Segment(JSONObject json) {
            name = json.optString("name");
            minRevenue = json.optDouble("minRevenue");
            // A missing maxRevenue becomes Double.MAX_VALUE, leaving the range open at the top,
            // while a missing minRevenue becomes NaN through optDouble.
            maxRevenue = json.optDouble("maxRevenue", Double.MAX_VALUE);
        }

        @Override
        public String toString() {
            return "Segment{" +
                    "name='" + name + '\'' +
                    ", minRevenue=" + minRevenue +
                    ", maxRevenue=" + maxRevenue +
                    '}';
        }
    }

}
