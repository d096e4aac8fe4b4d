/*
 * Describes a deprecated chat message tracker event that posts to the chat endpoint.
 * getEventParams extends the base parameters with a fixed event name, the message text and a JSON
 * array built from the recipients. Each Recipient wraps a JSONObject of identifier fields that is
 * filled through setters and put into that array unchanged.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MRGSTrackerChatMessageEvent extends MRGSTrackerEvent {

    private static final String DEFAULT_EVENT_NAME = "chat";
    private static final String DEFAULT_ENDPOINT = "/event/chat/add/";

    private static final String PARAM_EVENT_NAME = "eventName";
    public static final String PARAM_MESSAGE = "message";
    public static final String PARAM_RECIPIENTS = "recipients";

    /**
     * A recipient's identifiers, stored directly as JSON fields under the PARAM_ keys.
     */
    public static class Recipient {

        public static final String PARAM_DEVICE_ID = "deviceId";
        public static final String PARAM_IDFA = "idfa";
        public static final String PARAM_IDFV = "idfv";
        public static final String PARAM_MY_GAMES_USER_ID = "myGamesUserId";
        public static final String PARAM_USER_ID = "userId";

        /**
         * Only keys that were set with non-null values appear here, because putOpt ignores nulls.
         */
        private final JSONObject params = new JSONObject();

        public Recipient(@NonNull String userId) {
            try {
                params.putOpt(PARAM_USER_ID, userId);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        @NonNull
        public String getDeviceId() {
            // optString returns "" when the key was never set, so the getters never return null.
            return params.optString(PARAM_DEVICE_ID);
        }

        @NonNull
        public String getIdfa() {
            return params.optString(PARAM_IDFA);
        }

        @NonNull
        public String getIdfv() {
            return params.optString(PARAM_IDFV);
        }

        @NonNull
        public String getMyGamesUserId() {
            return params.optString(PARAM_MY_GAMES_USER_ID);
        }

        @NonNull
        public String getUserId() {
            return params.optString(PARAM_USER_ID);
        }

        /**
         * Passing null leaves any earlier value in place instead of clearing it. The same holds
         * for the other setters.
         */
        public void setDeviceId(@Nullable String value) {
            try {
                params.putOpt(PARAM_DEVICE_ID, value);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        public void setIdfa(@Nullable String value) {
            try {
                params.putOpt(PARAM_IDFA, value);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        public void setIdfv(@Nullable String value) {
            try {
                params.putOpt(PARAM_IDFV, value);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        public void setMyGamesUserId(@Nullable String value) {
            try {
                params.putOpt(PARAM_MY_GAMES_USER_ID, value);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        public void setUserId(@NonNull String value) {
            try {
                params.putOpt(PARAM_USER_ID, value);
            } catch (JSONException e) {
                MRGSLog.error(e);
            }
        }

        /**
         * The live object is returned rather than a copy. Setter calls made after getEventParams
         * therefore show up in the array already handed out.
         */
        @NonNull
        public JSONObject toJson() {
            return params;
        }
    }

    private final String message;
    private final List<Recipient> recipients;

    /**
     * With no recipients, the event still sends an empty recipients array.
     */
    public MRGSTrackerChatMessageEvent(@NonNull String message) {
        this(message, Collections.emptyList());
    }

    public MRGSTrackerChatMessageEvent(@NonNull String message, @NonNull List<Recipient> recipients) {
        super(DEFAULT_ENDPOINT);
        this.message = message;
        this.recipients = recipients;
    }

    @Override
    public Map<String, Object> getEventParams() {
        Map<String, Object> result = super.getEventParams();
        // Every chat event is tagged with the fixed name "chat" under eventName.
        TrackerUtils.putIfNotNull(result, PARAM_EVENT_NAME, DEFAULT_EVENT_NAME);
        TrackerUtils.putIfNotNull(result, PARAM_MESSAGE, message);

        JSONArray array = new JSONArray();
        // The null check also covers a null list passed to the two-argument constructor, which
        // then yields an empty array.
        if (recipients != null) {
            for (Recipient recipient : recipients) {
                array.put(recipient.toJson());
            }
        }
        // The value is a JSONArray, not a List, so the recipients reach the request already in
        // JSON form.
        result.put(PARAM_RECIPIENTS, array);

        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }
}
