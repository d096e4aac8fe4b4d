package games.my.mrgs.internal;

import app.utils.CommonUtils;
import optional.OptionalMap;
import utils.PreferenceStore;
import utils.StringUtils;

import android.content.SharedPreferences;

public abstract class GdprStorage {

    private static final String HASH_KEY = "gdpr_hash_key";

    public static String getGdprHashKey() {
        final SharedPreferences preferences = PreferenceStore.getPreferences("mrgsgdpr");
        String result = preferences.getString(HASH_KEY, null);
        if (StringUtils.isEmpty(result)) {
            result = CommonUtils.generateUniqueId();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(HASH_KEY, result);
            editor.apply();
        }
        return result;
    }

    public static OptionalMap getGdprHash() {
        return OptionalMap
                .of(PreferenceStore
                        .getPreferences("mrgsgdpr")
                        .getString(HASH_KEY, null));
    }

}
