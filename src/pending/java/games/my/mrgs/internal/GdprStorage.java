package games.my.mrgs.internal;

import app.utils.CommonUtils;
import games.my.mrgs.utils.optional.Optional;
import utils.PreferenceStore;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.SharedPreferences;

public abstract class GdprStorage {

    private static final String HASH_KEY = "gdpr_hash_key";

    public static String getGdprHashKey() {
        final SharedPreferences preferences = PreferenceStore.getPreferences("mrgsgdpr");
        String result = preferences.getString(HASH_KEY, null);
        if (MRGSStringUtils.isEmpty(result)) {
            result = CommonUtils.generateUniqueId();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(HASH_KEY, result);
            editor.apply();
        }
        return result;
    }

    public static Optional getGdprHash() {
        return Optional
                .ofNullable(PreferenceStore
                        .getPreferences("mrgsgdpr")
                        .getString(HASH_KEY, null));
    }

}
