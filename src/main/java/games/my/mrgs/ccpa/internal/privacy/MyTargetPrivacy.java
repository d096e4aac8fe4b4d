/*
 * Passes the CCPA choice to myTarget's static consent setter: true on allow, false on prevent.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

class MyTargetPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.my.target.common.MyTargetPrivacy";

    public MyTargetPrivacy(@NonNull Context context) {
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
            // The fully qualified name is required because this class has the same simple name as
            // the SDK class.
            com.my.target.common.MyTargetPrivacy.setCcpaUserConsent(true);
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            com.my.target.common.MyTargetPrivacy.setCcpaUserConsent(false);
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
