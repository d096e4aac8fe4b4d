package spay.payment;

/**
 * Handler for {@link HelperCreditCardFeatureHandlerApi} that always returns {@code true}
 * and does nothing when a listener is set.
 */
public final class HelperCreditCardFeatureHandler implements HelperCreditCardFeatureHandlerApi {

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        return true;
    }

    @Override
    public void setListener(FeatureListener listener) {
    }

    /**
     * The text names HelperCreditCardFeatureHandlerImpl, not this class, and always shows true.
     */
    @Override
    public String toString() {
        return "HelperCreditCardFeatureHandlerImpl(" + "isHelperCreditCardEnabledByConfig=" + true + ")";
    }

}
