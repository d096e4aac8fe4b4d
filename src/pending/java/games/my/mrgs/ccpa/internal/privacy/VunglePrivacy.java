/*
 * Forwards CCPA sharing decisions to the Vungle SDK, opting in or out, and logs each call's
 * outcome through the PageVisitor helpers.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.vungle.warren.Vungle;

class VunglePrivacy extends PageVisitor {

    private static final String LIBRARY_CLASS = "com.vungle.warren.Vungle";

    public VunglePrivacy(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void allowShareData() {
        // Catching Throwable means SDK or class-loading errors are logged instead of propagating;
        // true marks this as the allow call.
        try {
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
            logSuccessCall(true);
        } catch (Throwable e) {
            logFailedCall(true, e);
        }
    }

    @Override
    @NonNull
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    @Override
    public void preventShareData() {
        // Mirrors allowShareData with OPTED_OUT, and false marks the call as a prevent.
        try {
            Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
            logSuccessCall(false);
        } catch (Throwable e) {
            logFailedCall(false, e);
        }
    }
}
