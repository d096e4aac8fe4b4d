package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of the tracker: the endpoint it is sent to and its parameters.
 */
public class MRGSTrackerEvent {
    @NonNull
    public final String endpoint;
    private final Map<String, Object> params = new HashMap<>();

    protected MRGSTrackerEvent(@NonNull String endpoint) {
        this(endpoint, null);
    }

    protected MRGSTrackerEvent(@NonNull String endpoint, @Nullable Map<String, Object> params) {
        this.endpoint = endpoint;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * A copy that subclasses add their own parameters to.
     */
    public Map<String, Object> getEventParams() {
        return new HashMap<>(params);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject(getEventParams());
    }

    @NonNull
    @Override
    public String toString() {
        return "MRGSTrackerEvent{endpoint=" + endpoint + ", params=" + getEventParams() + "}";
    }
}
