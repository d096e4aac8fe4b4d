/*
 * Maps the sharing choice onto the Firebase Analytics user property allow_personalized_ads, set as
 * the string "true" or "false".
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

class FirebaseAnalyticsPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS =
            "com.google.firebase.analytics.FirebaseAnalytics";

    public FirebaseAnalyticsPrivacy(@NonNull Context context) {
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
            FirebaseAnalytics.getInstance(context).setUserProperty("allow_personalized_ads", "true");
            // Allowing also turns analytics collection on. preventShareData changes only the
            // property and leaves collection as it is.
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    public void preventShareData() {
        try {
            FirebaseAnalytics.getInstance(context).setUserProperty("allow_personalized_ads", "false");
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }
}
