/*
 * Keeps a per-install GDPR hash in the "mrgsgdpr" preferences. getGdprHashKey creates and stores a
 * new unique id the first time the value is missing or empty. getGdprHash only reads it and never
 * creates one.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGS;
import games.my.mrgs.utils.optional.Optional;
import utils.PreferencesProvider;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.SharedPreferences;

public abstract class GdprStorage {

    private static final String HASH_KEY = "gdpr_hash_key";

    public static String getGdprHashKey() {
        final SharedPreferences preferences = PreferencesProvider.getPreferences("mrgsgdpr");
        String result = preferences.getString(HASH_KEY, null);
        if (MRGSStringUtils.isEmpty(result)) {
            result = MRGS.generateUniqueIdNew();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(HASH_KEY, result);
            // apply writes asynchronously, but the preferences object returns the new value to
            // later reads right away.
            editor.apply();
        }
        return result;
    }

    public static Optional getGdprHash() {
        return Optional
                .ofNullable(PreferencesProvider
                        .getPreferences("mrgsgdpr")
                        .getString(HASH_KEY, null));
    }

}
