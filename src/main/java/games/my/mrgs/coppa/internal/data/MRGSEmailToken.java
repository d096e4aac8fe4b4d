/*
 * Reads one token entry from a JSON object into immutable fields.
 */
package games.my.mrgs.coppa.internal.data;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSEmailToken {

    private static final String J_TOKEN = "token";

    private static final String J_PROCEEDED = "proceeded";

    private static final String J_VALID = "isValid";

    private final String token;

    private final boolean isProceeded;

    private final boolean isValid;

    @NonNull
    public static MRGSEmailToken from(JSONObject jObj) {
        return new MRGSEmailToken(jObj);
    }

    private MRGSEmailToken(@NonNull JSONObject jObj) {
        token = jObj.optString(J_TOKEN);
        // A flag counts as true only when it reads as the number 1, and a missing key gives 0. So
        // {"token":"t","isValid":1} is valid but not proceeded, and a missing token becomes an
        // empty string.
        isValid = jObj.optInt(J_VALID) == 1;
        isProceeded = jObj.optInt(J_PROCEEDED) == 1;
    }

    @NonNull
    public String getToken() {
        return token;
    }

    public boolean isProceeded() {
        return isProceeded;
    }

    public boolean isValid() {
        return isValid;
    }
}
