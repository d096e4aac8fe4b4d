/*
 * Turns the check-email response array into email tokens. Array order is kept, any element that is
 * not a JSON object is skipped, and an empty array gives an empty list.
 */
package games.my.mrgs.coppa.internal.data;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSCheckEmailResult {

    private final List<MRGSEmailToken> tokens = new ArrayList<>();

    private MRGSCheckEmailResult(@NonNull JSONArray jData) {
        for (int i = 0; i < jData.length(); i++) {
            JSONObject jObj = jData.optJSONObject(i);
            if (jObj != null) {
                tokens.add(MRGSEmailToken.from(jObj));
            }
        }
    }

    public static MRGSCheckEmailResult from(JSONArray jData) {
        return new MRGSCheckEmailResult(jData);
    }

    public List<MRGSEmailToken> getTokens() {
        // Returns a fresh copy on each call, so callers cannot change the stored list.
        return new ArrayList<>(tokens);
    }

}
