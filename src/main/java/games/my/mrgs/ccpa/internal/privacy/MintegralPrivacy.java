/*
 * Sets Mintegral's do-not-track flag through reflection, with no compile-time reference to the
 * SDK. Existence is checked against LIBRARY_CLASS, while the calls go through the factory class.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.Reflection;

class MintegralPrivacy extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.mintegral.msdk.MIntegralSDK";

    private static final String MINTEGRAL_FACTORY_CLASS = "com.mintegral.msdk.out.MIntegralSDKFactory";

    public MintegralPrivacy(@NonNull Context context) {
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
            // Gets the SDK instance from the static factory. If the factory class or method is
            // missing, the error is caught below and logged as a failed enable.
            Object mintegral = Reflection.invokeStatic(MINTEGRAL_FACTORY_CLASS, "getMIntegralSDK");
            // The flag is the inverse of the action: allowing sharing sets do-not-track to false,
            // and preventing sets it to true.
            Reflection.invokeMethodWithArgs(mintegral, "setDoNotTrackStatus", new Class[]{ boolean.class }, false);
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Object mintegral = Reflection.invokeStatic(MINTEGRAL_FACTORY_CLASS, "getMIntegralSDK");
            Reflection.invokeMethodWithArgs(mintegral, "setDoNotTrackStatus", new Class[]{ boolean.class }, true);
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
