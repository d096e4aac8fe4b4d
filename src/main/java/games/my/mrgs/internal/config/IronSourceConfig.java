/*
 * Parses the IronSource section of the remote config into a segment-enabled flag and a list of
 * revenue segments, each with a name and a min–max revenue range. Entries are parsed one at a
 * time, so a bad entry is logged and skipped rather than failing the whole config.
 */
package games.my.mrgs.internal.config;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IronSourceConfig {

    private static final String J_SEGMENTS_ENABLED = "segmentsEnabled";
    private static final String J_SEGMENTS = "segments";

    private final List<Segment> segments = new ArrayList<>();
    private final boolean isSegmentEnabled;

    private IronSourceConfig(@NonNull JSONObject json) {
        // Only the integer 1 enables segments; a missing key reads as 0.
        isSegmentEnabled = json.optInt(J_SEGMENTS_ENABLED) == 1;
        JSONArray segmentsJson = json.optJSONArray(J_SEGMENTS);
        if (segmentsJson != null) {
            for (int i = 0; i < segmentsJson.length(); ++i) {
                try {
                    // optJSONObject returns null for an entry that is not an object, so the
                    // Segment constructor throws, and the catch drops that entry; the other
                    // entries keep their order.
                    segments.add(new Segment(segmentsJson.optJSONObject(i)));
                } catch (Exception e) {
                    Log.d("MRGService", "Couldn't parse segment, cause: " + e);
                }
            }
        }
    }

    @NonNull
    public static IronSourceConfig from(@NonNull JSONObject json) {
        return new IronSourceConfig(json);
    }

    @NonNull
    public List<Segment> getSegments() {
        // Returns the internal list itself, so changes a caller makes show up in this config.
        return segments;
    }

    public boolean isSegmentEnabled() {
        return isSegmentEnabled;
    }

    @NonNull
    @Override
    public String toString() {
        return "IronSourceConfig{" +
               "isSegmentEnabled=" + isSegmentEnabled +
               ", segments=" + segments +
               '}';
    }

    /**
     * One revenue segment parsed from a JSON object; the constructor needs a non-null object.
     */
    public static class Segment {

        private static final String J_NAME = "name";
        private static final String J_MIN_REVENUE = "minRevenue";
        private static final String J_MAX_REVENUE = "maxRevenue";

        public final String name;

        public final double minRevenue;

        public final double maxRevenue;

        public Segment(@NonNull JSONObject json) {
            name = json.optString(J_NAME);
            // A missing minRevenue becomes NaN, since optDouble's default for a missing key is
            // NaN.
            minRevenue = json.optDouble(J_MIN_REVENUE);
            // A missing maxRevenue becomes Double.MAX_VALUE, so the segment has no practical upper
            // bound.
            maxRevenue = json.optDouble(J_MAX_REVENUE, Double.MAX_VALUE);
        }

        @NonNull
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
