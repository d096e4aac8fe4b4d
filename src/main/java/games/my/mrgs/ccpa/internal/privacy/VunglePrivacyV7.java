/*
 * Sets the newer Vungle SDK's CCPA status directly: true when sharing is allowed, false when it is
 * prevented. Presence is detected by VunglePrivacySettings, the same class these calls use.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vungle.ads.VunglePrivacySettings;

class VunglePrivacyV7 extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.vungle.ads.VunglePrivacySettings";

    public VunglePrivacyV7(@NonNull Context context) {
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
            // Failures, including the class being absent at run time, are caught and only logged.
            VunglePrivacySettings.setCCPAStatus(true);
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            VunglePrivacySettings.setCCPAStatus(false);
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
