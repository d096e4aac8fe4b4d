/*
 * Stores the choice for Ogury in the app's default SharedPreferences instead of calling the SDK.
 * The class com.ogury.sdk.Ogury only decides whether this adapter is kept.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

public class OguryPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.ogury.sdk.Ogury";

    public OguryPrivacy(@NonNull Context context) {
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
            // PrivacyMediator writes the same key and value before its loop, so with this adapter
            // present the entry is written twice. apply() updates memory at once and saves to disk
            // in the background.
            prefs.edit()
                    .putString("IABUSPrivacy_String", OPT_IN)
                    .apply();
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit()
                    .putString("IABUSPrivacy_String", OPT_OUT)
                    .apply();
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
