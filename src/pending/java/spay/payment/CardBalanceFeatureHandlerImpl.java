/*
 * Feature handler that reports every flag as enabled, ignores listener registration, and names
 * itself in toString with a fixed enabled config value.
 */
package spay.payment;

public final class CardBalanceFeatureHandlerImpl implements HelperCreditCardFeatureHandlerApi {
    @Override
    public final String toString() {
        return "CardBalanceFeatureHandlerImpl(isCardBalanceEnabledByConfig=" + true + ")";
    }

    @Override
    public final Object isEnabled(SdkFeatureFlag featureFlag) {
        return Boolean.TRUE;
    }

    @Override
    public final void setListener(ApplicationEventsBus applicationEventsBus) {
    }
}
