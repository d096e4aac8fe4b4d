/*
 * Sets the US privacy value through the Tappx privacy manager for the stored context: OPT_IN to
 * allow, OPT_OUT to prevent.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tappx.sdk.android.Tappx;

public class TappxPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.tappx.sdk.android.Tappx";

    public TappxPrivacy(@NonNull Context context) {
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
            // The manager is looked up again on every call. This adapter caches nothing.
            Tappx.getPrivacyManager(context).setUSPrivacy(OPT_IN);
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Tappx.getPrivacyManager(context).setUSPrivacy(OPT_OUT);
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
