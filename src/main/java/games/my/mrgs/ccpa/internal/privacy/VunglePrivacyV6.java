/*
 * Reports the CCPA choice to the older Vungle SDK entirely through reflection. It loads the nested
 * Consent enum by name, picks the OPTED_IN or OPTED_OUT constant, and calls the static
 * updateCCPAStatus with that enum as the declared parameter type.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.Reflection;

class VunglePrivacyV6 extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.vungle.warren.Vungle";
    /**
     * The dollar sign is the separator Class.forName needs to name a nested type.
     */
    private static final String CONSENT_ENUM = LIBRARY_CLASS + "$Consent";

    public VunglePrivacyV6(@NonNull Context context) {
        super(context);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException if the constant is absent. Like
     * ClassNotFoundException, it reaches the caller's catch and is logged as a failure.
     */
    private Object getOptInSaleEnum() throws ClassNotFoundException {
        //noinspection unchecked
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPTED_IN");
    }

    private Object getOptOutSaleEnum() throws ClassNotFoundException {
        //noinspection unchecked
        return Enum.valueOf((Class) Class.forName(CONSENT_ENUM), "OPTED_OUT");
    }

    @NonNull
    @Override
    public String getLibraryName() {
        return LIBRARY_CLASS;
    }

    @Override
    public void allowShareData() {
        try {
            Reflection.invokeStaticVoid(
                    LIBRARY_CLASS,
                    "updateCCPAStatus",
                    new Class[] { Class.forName(CONSENT_ENUM) },
                    getOptInSaleEnum());
            logSuccessCall(true);
        } catch (Throwable any) {
            logFailedCall(true, any);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Reflection.invokeStaticVoid(
                    LIBRARY_CLASS,
                    "updateCCPAStatus",
                    new Class[] { Class.forName(CONSENT_ENUM) },
                    getOptOutSaleEnum());
            logSuccessCall(false);
        } catch (Throwable any) {
            logFailedCall(false, any);
        }
    }
}
