/*
 * Two blocking email requests. checkEmail sends a list of tokens and yields a JSON array, and
 * createEmail sends an address with a language and yields a JSON object.
 */
package games.my.mrgs.coppa.internal.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CoppaApi {

    @WorkerThread
    void checkEmail(@NonNull List<String> tokens, Callback<JSONArray> completion);

    @WorkerThread
    void createEmail(@NonNull String email,
                     @NonNull String lang,
                     @NonNull Callback<JSONObject> completion);

}
