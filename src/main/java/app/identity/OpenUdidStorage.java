/*
 * Persists the resolved id under one key in its own preferences file, moving a value over from an
 * alternate key when only that key holds one.
 */
package app.identity;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import utils.PreferencesProvider;

public final class OpenUdidStorage {
    static final String OPEN_UDID = "openUdid";

    @Nullable
    public String loadId() {
        SharedPreferences preferences = getPreferences();
        String openUdid = preferences.getString(OPEN_UDID, null);
        return openUdid == null ? loadFallback(preferences) : openUdid;
    }

    public void save(@NonNull String str) {
        // apply writes asynchronously, so this returns before the value reaches disk.
        getPreferences().edit().putString(OPEN_UDID, str).apply();
    }

    public final SharedPreferences getPreferences() {
        return PreferencesProvider.getPreferences("open_udid_cache");
    }

    public final String loadFallback(@NonNull SharedPreferences preferences) {
        String value = preferences.getString("", null);
        if (value != null) {
            // Copies the value found under the alternate key to OPEN_UDID, so later loads read it
            // directly.
            save(value);
        }
        return value;
    }
}
