package spay.payment;

/**
 * No-op handler for {@link HelperCreditCardFeatureHandlerApi}.
 * It always returns {@code true} and does nothing when a listener is set.
 */
public final class NoHelperCardFeatureHandler implements HelperCreditCardFeatureHandlerApi {

    public NoHelperCardFeatureHandler() {
    }

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        return true;
    }

    @Override
    public void setListener(FeatureListener listener) {
    }

}
