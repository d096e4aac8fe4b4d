/*
 * Keeps COPPA state in a private SharedPreferences file. It stores two boolean flags, one for an
 * accepted adult and one for an accepted email, and a list of pending emails. The emails are
 * written as a JSON array, passed through MRGS.encode with a password derived from ENCRYPT_BUFFER,
 * and Base64 encoded. readEmails reverses the same steps. Each call opens the preferences again,
 * and writes use apply.
 */
package games.my.mrgs.coppa.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.utils.MRGSStringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CoppaStorage {

    /**
     * Written only by trackAcceptedAdultUser, and it stays set until clear.
     */
    private static final String KEY_ACCEPTED_ADULT_USER = "was_accepted_adult_user";
    private static final String KEY_EMAILS = "emails";
    /**
     * Set by trackAcceptedEmail; hasAtLeastOneAcceptedEmail reads it.
     */
    private static final String KEY_PROCEED_EMAIL_BEFORE = "has_proceed_email";
    private static final String PREFS_NAME = "mrgs.coppa";
    private static final String TAG = "MRGSCOPPA.Storage";
    // Placeholder key material; the real obfuscated key goes here.
    private static final int[] ENCRYPT_BUFFER = new int[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    @NonNull private final Context context;

    public CoppaStorage(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Removes every key, including both flags, so shouldShowCoppaInternal starts over from the
     * GDPR checks.
     */
    public void clear() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Drops only the pending emails, so hasSavedPendingEmails becomes false while both flags
     * remain.
     */
    public void clearEmails() {
        getPrefs().edit().remove(KEY_EMAILS).apply();
    }

    @NonNull
    public String encryptString(@NonNull final int[] sequence) {

        String value = "";
        for (int i = 0; i < sequence.length; i++) {
            // The + binds tighter than ^, so element i is XORed with 39 + i: element 0 with 39,
            // element 1 with 40, and so on.
            final char bit = (char)(sequence[i] ^ 39 + i);
            value += bit;
        }
        return value;
    }

    @NonNull
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasAtLeastOneAcceptedEmail() {
        return getPrefs().getBoolean(KEY_PROCEED_EMAIL_BEFORE, false);
    }

    public boolean hasSavedPendingEmails() {
        // True whenever the key exists, even if its content can no longer be decoded.
        return getPrefs().getString(KEY_EMAILS, null) != null;
    }

    @NonNull
    public List<Email> readEmails() {

        final List<Email> emails = new ArrayList<Email>();

        final String data = getPrefs().getString(KEY_EMAILS, null);
        // A missing or empty value gives an empty list without any decoding.
        if (MRGSStringUtils.isEmpty(data)) {
            return emails;
        }
        JSONArray array = null;
        try {
            final String password = encryptString(ENCRYPT_BUFFER);
            // Decoding follows writeEmails in reverse: Base64, then MRGS.decode with the same
            // password, then UTF-8.
            final byte[] decrypted = MRGS.decode(Base64.decode(data, Base64.DEFAULT), password.getBytes());
            final String jsonData = new String(decrypted, Charset.forName("utf-8"));
            array = new JSONArray(jsonData);
        } catch (JSONException e) {
            Log.d(TAG, "parse a json of email failed", e);// NON-NLS
        }
        if (array == null) {
            return emails;
        }

        for (int i = 0; i < array.length(); i++) {
            try {
                // An element that is not an object gives null from optJSONObject; the Throwable
                // catch skips it along with entries missing fields.
                emails.add(Email.from(array.optJSONObject(i)));
            } catch (Throwable e) {
                Log.d(TAG, "parse a token failed", e);// NON-NLS
            }
        }
        return emails;
    }

    public void trackAcceptedAdultUser() {
        getPrefs().edit().putBoolean(KEY_ACCEPTED_ADULT_USER, true).apply();
    }

    public void trackAcceptedEmail() {
        getPrefs().edit().putBoolean(KEY_PROCEED_EMAIL_BEFORE, true).apply();
    }

    public boolean wasAcceptedAdultUser() {
        return getPrefs().getBoolean(KEY_ACCEPTED_ADULT_USER, false);
    }

    /**
     * Entries that fail toJson are logged and left out of the stored array.
     */
    public void writeEmails(@NonNull final List<Email> emails) {
        final JSONArray array = new JSONArray();
        for (final Email email : emails) {
            try {
                array.put(email.toJson());
            } catch (JSONException e) {
                Log.d(TAG, "write a email to storage failed", e);// NON-NLS
            }
        }
        String data = null;
        // An empty array stores null, which removes the key, so hasSavedPendingEmails becomes
        // false.
        if (array.length() > 0) {
            final String password = encryptString(ENCRYPT_BUFFER);
            final byte[] encrypted = MRGS.encode(array.toString().getBytes(Charset.forName("utf-8")), password.getBytes());
            data = Base64.encodeToString(encrypted, Base64.DEFAULT);
        }
        getPrefs().edit().putString(KEY_EMAILS, data).apply();
    }
}
