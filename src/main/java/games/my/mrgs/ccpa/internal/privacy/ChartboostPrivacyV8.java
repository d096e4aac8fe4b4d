/*
 * Sends a CCPA data-use consent to Chartboost entirely through reflection. The class, enum and
 * method names are strings, so nothing here links against Chartboost classes at compile time. Each
 * public method resolves a consent enum constant, wraps it in a CCPA object and passes it, with
 * the context, to the static addDataUseConsent. A missing class, constant or method surfaces as a
 * Throwable that is caught and logged as a failed call.
 */
package games.my.mrgs.ccpa.internal.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.Reflection;

class ChartboostPrivacyV8 extends AbstractPrivacy {

    private static final String LIBRARY_CLASS = "com.chartboost.sdk.Chartboost";

    private static final String CCPA_CLASS = "com.chartboost.sdk.Privacy.model.CCPA";

    /**
     * Binary name of the nested enum; Class.forName needs the $ separator to find a nested class.
     */
    private static final String CONSENT_ENUM = "com.chartboost.sdk.Privacy.model.CCPA$CCPA_CONSENT";

    private static final String DATA_USE_CONSENT_CLASS = "com.chartboost.sdk.Privacy.model.DataUseConsent";

    public ChartboostPrivacyV8(@NonNull Context context) {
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
            // The second declared parameter type is DataUseConsent, not the CCPA class of the
            // object actually passed.
            Class<?>[] paramTypes = new Class[] {Context.class, Class.forName(DATA_USE_CONSENT_CLASS)};
            Object[] args = new Object[] {
                    context,
                    getDataUseConsentObject(getOptInSaleEnum())
            };
            Reflection.invokeStaticVoid(LIBRARY_CLASS, "addDataUseConsent", paramTypes, args);
            logSuccessCall(true);
        } catch (Throwable th) {
            logFailedCall(true, th);
        }
    }

    @Override
    public void preventShareData() {
        try {
            Class<?>[] paramTypes = new Class[] {Context.class, Class.forName(DATA_USE_CONSENT_CLASS)};
            Object[] args = new Object[] {
                    context,
                    getDataUseConsentObject(getOptOutSaleEnum())
            };
            Reflection.invokeStaticVoid(LIBRARY_CLASS, "addDataUseConsent", paramTypes, args);
            logSuccessCall(false);
        } catch (Throwable th) {
            logFailedCall(false, th);
        }
    }

    /**
     * Constructs the CCPA object through its one-argument constructor that takes the consent enum,
     * then unwraps the created object with getInstance().
     */
    private Object getDataUseConsentObject(Object enumValue) throws ClassNotFoundException {
        return Reflection
                .newInstanceWithArgs(
                        CCPA_CLASS,
                        new Class[]{Class.forName(CONSENT_ENUM)},
                        enumValue)
                .getInstance();
    }

    /**
     * Enum.valueOf throws IllegalArgumentException when the constant is absent, and the callers'
     * catch logs that as a failure.
     */
    private Object getOptOutSaleEnum() throws ClassNotFoundException {
        //noinspection unchecked,rawtypes
        return Enum.valueOf((Class<Enum>) Class.forName(CONSENT_ENUM), "OPT_OUT_SALE");
    }

    private Object getOptInSaleEnum() throws ClassNotFoundException {
        //noinspection unchecked,rawtypes
        return Enum.valueOf((Class<Enum>) Class.forName(CONSENT_ENUM), "OPT_IN_SALE");
    }
}
