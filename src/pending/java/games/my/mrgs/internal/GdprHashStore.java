package games.my.mrgs.internal;

import utils.PreferencesProvider;
import utils.StringUtils;

import android.content.SharedPreferences;

import common.CommonUtils;

import gdpr.GdprInfo;

public abstract class GdprHashStore {
    public static String getGdprHashKey() {
        SharedPreferences preferences = PreferencesProvider.getPreferences("");
        String gdprKey = preferences.getString("gdpr_hash_key",null);
        if (StringUtils.isEmpty(gdprKey)) {
            String newKey = CommonUtils.generateKey();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("gdpr_hash_key", newKey);
            editor.apply();
            gdprKey = newKey;
        }
        return gdprKey;
    }

    public static GdprInfo getGdprHash() {
        SharedPreferences preferences = PreferencesProvider.getPreferences("");
        String key = preferences.getString("gdpr_hash_key", null);
        return GdprInfo.fromString(key);
    }
}
