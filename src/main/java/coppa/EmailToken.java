/*
 * Holds an email, a token and a millisecond timestamp as one immutable record, with a JSON form
 * that CoppaStorage uses to save and restore the list.
 */
package coppa;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailToken {
    public final String email;
    public final String token;
    public final long timestamp;

    public EmailToken(String email, String token) {
        this.email = email;
        this.token = token;
        // Creation time in epoch milliseconds; the JSON constructor restores the saved value
        // instead, so a round trip keeps the original time.
        this.timestamp = System.currentTimeMillis();
    }

    public EmailToken(JSONObject obj) throws JSONException {
        // getString and getLong throw JSONException when a key is missing or cannot be converted,
        // which makes fromJson fail for that entry.
        this.email = obj.getString("email");
        this.token = obj.getString("token");
        this.timestamp = obj.getLong("timestamp");
    }

    public static EmailToken create(String email, String token) {
        return new EmailToken(email, token);
    }

    public static EmailToken fromJson(JSONObject json) throws JSONException {
        return new EmailToken(json);
    }

    public String getEmail() {
        return email;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("email", email);
        result.put("token", token);
        result.put("timestamp", timestamp);

        return result;
    }
}
