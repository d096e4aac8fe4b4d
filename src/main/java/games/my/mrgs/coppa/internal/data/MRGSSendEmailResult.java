/*
 * Reads the email and token from a create-email response object into immutable strings. A missing
 * key leaves that field as an empty string rather than null, which matches the non-null getters.
 */
package games.my.mrgs.coppa.internal.data;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSSendEmailResult {

    private static final String J_TOKEN = "token";

    private static final String J_EMAIL = "email";

    private final String email;

    private final String token;

    @NonNull
    public static MRGSSendEmailResult from(@NonNull JSONObject jData) {
        return new MRGSSendEmailResult(jData);
    }

    private MRGSSendEmailResult(@NonNull JSONObject jData) {
        email = jData.optString(J_EMAIL);
        token = jData.optString(J_TOKEN);
    }

    @NonNull
    public String getEmail() {
        return email;
    }

    @NonNull
    public String getToken() {
        return token;
    }
}
