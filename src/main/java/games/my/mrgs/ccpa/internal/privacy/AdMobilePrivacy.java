/*
 * Applies a CCPA choice for the AdMob SDK by writing a US Privacy string into the app's default
 * SharedPreferences. allowShareData and preventShareData write different values, and each logs its
 * outcome through the base class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

class AdMobilePrivacy extends AbstractPrivacy {

    /**
     * Fully qualified name of the SDK class this handler reports as its library.
     */
    private static final String LIBRARY_CLASS = "com.google.android.gms.ads.AdRequest";

    public AdMobilePrivacy(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    @Override
    public void allowShareData() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // apply() persists asynchronously, so the success log means the edit was queued, not
            // that it was written to disk.
            prefs.edit().putString("IABUSPrivacy_String", "1YN-").apply();
            logSuccessCall(true);
        } catch (Throwable error) {
            logFailedCall(true, error);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("IABUSPrivacy_String", "1YY-").apply();
            logSuccessCall(false);
        } catch (Throwable error) {
            logFailedCall(false, error);
        }
    }
}
