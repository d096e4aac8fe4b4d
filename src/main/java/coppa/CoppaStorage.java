/*
 * Keeps COPPA consent flags and a list of email tokens in one private SharedPreferences file. The
 * two boolean flags are plain entries. The token list is turned into a JSON array, passed with a
 * key through MRGS.encode and stored as Base64 text, and loadEmails reverses these steps with
 * Base64, MRGS.decode and JSON parsing. The key bytes are rebuilt from the static int table on
 * each save and load, so both directions must use the same table and the same toKeyString.
 */
package coppa;

import games.my.mrgs.utils.MRGSStringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGS;

public class CoppaStorage {
    public final Context context;
    /**
     * Codes turned into key text by toKeyString; changing any value changes the key, so emails
     * saved before would be decoded with a different key.
     */
    public static final int[] key = new int[] {
    };

    public CoppaStorage(Context context) {
        this.context = context;
    }

    /**
     * Removes every entry in the file, including both flags and the stored emails.
     */
    public void clear() {
        getPreferences().edit().clear().apply();
    }

    public void removeEmails() {
        getPreferences().edit().remove("emails").apply();
    }

    // Each value of the key is XORed with its index plus 39.
    public String toKeyString(int[] key) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < key.length; i++) {
            int code = key[i];
            // The mask grows with the position: index 0 uses 39 and index 2 uses 41, so one code
            // at two positions gives two different characters.
            char symbol = (char) (code ^ (i + 39));
            result.append(symbol);
        }

        return result.toString();
    }

    public final SharedPreferences getPreferences() {
        String preferencesName = "";
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public boolean hasProceededEmail() {
        return getPreferences().getBoolean("has_proceed_email", false);
    }

    public boolean hasEmails() {
        // Only checks that the entry exists, so a stored value that decodes to no tokens still
        // counts; saveEmails with nothing to store writes null, which removes the entry.
        return getPreferences().getString("emails", null) != null;
    }

    public List<EmailToken> loadEmails() {
        List<EmailToken> tokens = new ArrayList<>();
        String encryptedEmails = getPreferences().getString("emails", null);
        // A missing or empty entry gives an empty list, never null.
        if (MRGSStringUtils.isEmpty(encryptedEmails)) {
            return tokens;
        }

        JSONArray emails = null;
        // Only JSON errors are caught here; on one, emails stays null and the empty list is
        // returned.
        try {
            byte[] base64Decoded = Base64.decode(encryptedEmails, Base64.DEFAULT);
            String preferencesKey = toKeyString(key);
            byte[] keyDecoded = preferencesKey.getBytes();
            byte[] decryptedEmails = MRGS.decode(base64Decoded, keyDecoded);
            String json = new String(decryptedEmails, Charset.forName("utf-8"));
            emails = new JSONArray(json);
        } catch (JSONException exc) {
            Log.d("MRGSCOPPA.Storage", "parse a json of email failed", exc);
        }

        if (emails == null) {
            return tokens;
        }

        // Each entry is parsed on its own; one that is not an object or lacks email, token or
        // timestamp is logged and skipped, so the result may be shorter than the array.
        for (int i = 0; i < emails.length(); i++) {
            try {
                EmailToken token = EmailToken.fromJson(emails.optJSONObject(i));
                tokens.add(token);
            } catch (Throwable err) {
                Log.d("MRGSCOPPA.Storage", "parse a token failed", err);
            }
        }

        return tokens;
    }

    public void markAdultAccepted() {
        getPreferences().edit().putBoolean("was_accepted_adult_user", true).apply();
    }

    public void markEmailProceeded() {
        getPreferences().edit().putBoolean("has_proceed_email", true).apply();
    }

    public boolean isAdultAccepted() {
        return getPreferences().getBoolean("was_accepted_adult_user", false);
    }

    public void saveEmails(List<EmailToken> emails) {
        JSONArray array = new JSONArray();
        for (EmailToken email : emails) {
            try {
                JSONObject json = email.toJson();
                array.put(json);
            } catch (JSONException exc) {
                Log.d("MRGSCOPPA.Storage", "write a email to storage failed", exc);
            }
        }

        String encryptedEmails = null;
        // With no token written, encryptedEmails stays null, and putString with null removes the
        // key, so hasEmails then returns false.
        if (array.length() > 0) {
            byte[] binary = array.toString().getBytes(Charset.forName("utf-8"));
            String preferencesKey = toKeyString(key);
            byte[] keyDecoded = preferencesKey.getBytes();
            byte[] encrypted = MRGS.encode(binary, keyDecoded);
            encryptedEmails = Base64.encodeToString(encrypted, Base64.DEFAULT);
        }

        getPreferences().edit().putString("emails", encryptedEmails).apply();
    }
}
