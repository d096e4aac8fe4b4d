package ccpa;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * The stored CCPA state: the user's choice (0 = none, 1 = opted out of sharing), whether the
 * server put the user under CCPA and whether the ad SDKs were last told to stop sharing.
 */
public final class CcpaPreferences {
    private static final String PREFERENCES_NAME = "mrgs.ccpa";
    private static final String KEY_PREFERENCE = "preference";
    private static final String KEY_UNDER_CCPA = "under_ccpa";
    private static final String KEY_SHARING_DISABLED = "sharing_disabled";

    @NonNull
    private final SharedPreferences prefs;

    public CcpaPreferences(@NonNull Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getPreference() {
        return prefs.getInt(KEY_PREFERENCE, 0);
    }

    public void setPreference(int value) {
        prefs.edit().putInt(KEY_PREFERENCE, value).apply();
    }

    public boolean isUnderCcpa() {
        return prefs.getBoolean(KEY_UNDER_CCPA, false);
    }

    public void setUnderCcpa(boolean value) {
        prefs.edit().putBoolean(KEY_UNDER_CCPA, value).apply();
    }

    public boolean isSharingDisabled() {
        return prefs.getBoolean(KEY_SHARING_DISABLED, false);
    }

    public void setSharingDisabled(boolean value) {
        prefs.edit().putBoolean(KEY_SHARING_DISABLED, value).apply();
    }

    /**
     * Clears the choice and the CCPA flag; the sharing state stays so that a reset after an
     * opt-out lets the SDKs share again.
     */
    public void reset() {
        prefs.edit().remove(KEY_PREFERENCE).remove(KEY_UNDER_CCPA).apply();
    }
}
