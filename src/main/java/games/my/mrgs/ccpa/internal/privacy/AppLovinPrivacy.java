/*
 * Passes the CCPA choice to AppLovin's do-not-sell flag: allowing sets it false and preventing
 * sets it true. Each result, or any Throwable raised, is logged through the base class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;

class AppLovinPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.applovin.sdk.AppLovinPrivacySettings";

    public AppLovinPrivacy(@NonNull Context context) {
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
            // The do-not-sell argument is the inverse of sharing, so allowing passes false.
            AppLovinPrivacySettings.setDoNotSell(false, context);
            logSuccessCall(true);
        } catch (Throwable error) {
            logFailedCall(true, error);
        }
    }

    @Override
    public void preventShareData() {
        try {
            AppLovinPrivacySettings.setDoNotSell(true, context);
            logSuccessCall(false);
        } catch (Throwable error) {
            logFailedCall(false, error);
        }
    }
}
