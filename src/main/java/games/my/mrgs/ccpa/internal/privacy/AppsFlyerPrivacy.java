/*
 * Applies a CCPA opt-out to AppsFlyer by turning on its sharing filter for all partners.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;

class AppsFlyerPrivacy extends AbstractPrivacy {
    private static final String LIBRARY_CLASS = "com.appsflyer.AppsFlyerLib";

    public AppsFlyerPrivacy(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    /**
     * Leaves AppsFlyer untouched and logs nothing; nothing in this class clears a filter set by
     * preventShareData.
     */
    @Override
    public void allowShareData() {
    }

    @Override
    public void preventShareData() {
        try {
            AppsFlyerLib.getInstance().setSharingFilterForAllPartners();
            logSuccessCall(false);
        } catch (Throwable th) {
            logFailedCall(false, th);
        }
    }
}
