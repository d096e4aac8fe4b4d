/*
 * Keeps one random key in the preferences from PreferencesProvider under "gdpr_hash_key".
 * getGdprHashKey creates and stores it on first use, while getGdprHash only reads it.
 */
package games.my.mrgs.internal;

import utils.PreferencesProvider;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.SharedPreferences;

import games.my.mrgs.MRGS;

import games.my.mrgs.utils.optional.Optional;

public abstract class GdprHashStore {
    public static String getGdprHashKey() {
        SharedPreferences preferences = PreferencesProvider.getPreferences("");
        String gdprKey = preferences.getString("gdpr_hash_key",null);
        // An empty stored value is treated like a missing one and replaced.
        if (MRGSStringUtils.isEmpty(gdprKey)) {
            String newKey = MRGS.generateUniqueIdNew();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gdpr_hash_key", newKey);
            // apply() writes to disk asynchronously but updates the in-memory preferences at once.
            editor.apply();
            gdprKey = newKey;
        }
        return gdprKey;
    }

    /**
     * Never creates a key; the Optional stays empty until one has been generated.
     */
    public static Optional getGdprHash() {
        SharedPreferences preferences = PreferencesProvider.getPreferences("");
        String key = preferences.getString("gdpr_hash_key", null);
        return Optional.ofNullable(key);
    }
}
