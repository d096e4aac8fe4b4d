/*
 * Holds a pending email address with its token and creation time in milliseconds. It converts to
 * and from the JSON object form that CoppaStorage writes in its stored array. The same three key
 * names are used in both directions, so a stored entry reads back with its original timestamp.
 */
package games.my.mrgs.coppa.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Email {

    private static final String J_EMAIL = "email";
    private static final String J_TIMESTAMP = "timestamp";
    private static final String J_TOKEN = "token";

    private final String email;
    private final String token;
    private final long timestamp;

    @NonNull
    public String getEmail() {
        return email;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Email(@NonNull String email, @NonNull String token) {
        this.email = email;
        this.token = token;
        // The timestamp is the wall-clock time in milliseconds when the object was created.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Throws JSONException if any of the three keys is missing or has the wrong type, so
     * readEmails can skip the entry.
     */
    public Email(@NonNull JSONObject jsonObject) throws JSONException {
        email = jsonObject.getString(J_EMAIL);
        token = jsonObject.getString(J_TOKEN);
        timestamp = jsonObject.getLong(J_TIMESTAMP);
    }

    @NonNull
    public static Email create(@NonNull String email,
                               @NonNull String token) {
        return new Email(email, token);
    }

    @NonNull
    public static Email from(@NonNull final JSONObject jsonObject) throws JSONException {
        return new Email(jsonObject);
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Each key written here matches a key the JSON constructor reads.
        jsonObject.put(J_EMAIL, email);
        jsonObject.put(J_TOKEN, token);
        jsonObject.put(J_TIMESTAMP, timestamp);

        return jsonObject;
    }
}
