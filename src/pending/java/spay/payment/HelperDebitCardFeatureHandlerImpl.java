/*
 * Feature handler that answers TRUE for any flag, ignores any listener given to setListener, and
 * shows its config as enabled in toString.
 */
package spay.payment;

public final class HelperDebitCardFeatureHandlerImpl implements HelperCreditCardFeatureHandlerApi {
    @Override
    public final String toString() {
        return "HelperDebitCardFeatureHandlerImpl(isHelperDebitCardEnabledByConfig=" + true + ")";
    }

    @Override
    public final Object isEnabled(SdkFeatureFlag featureFlag) {
        return Boolean.TRUE;
    }

    @Override
    public final void setListener(ApplicationEventsBus applicationEventsBus) {
    }
}
