/*
 * Sets Bigo Ads user consent for CCPA from the sharing choice and always grants GDPR consent,
 * logging success or failure through the base class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;

public class BigoAdPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "sg.bigo.ads.BigoAdSdk";

    public BigoAdPrivacy(@NonNull Context context) {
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
            BigoAdSdk.setUserConsent(this.context, ConsentOptions.GDPR, true);
            BigoAdSdk.setUserConsent(this.context, ConsentOptions.CCPA, true);
            logSuccessCall(true);
        } catch (Throwable error) {
            logFailedCall(true, error);
        }

    }

    @Override
    public void preventShareData() {
        try {
            // GDPR consent stays true even when preventing; only the CCPA flag differs between the
            // two methods.
            BigoAdSdk.setUserConsent(this.context, ConsentOptions.GDPR, true);
            BigoAdSdk.setUserConsent(this.context, ConsentOptions.CCPA, false);
            this.logSuccessCall(false);
        } catch (Throwable error) {
            this.logFailedCall(false, error);
        }

    }
}
