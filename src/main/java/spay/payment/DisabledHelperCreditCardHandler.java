package spay.payment;

/**
 * No-op handler for {@link HelperCreditCardFeatureHandlerApi}.
 * It always returns {@code true} and does nothing when a listener is set.
 */
public final class DisabledHelperCreditCardHandler implements HelperCreditCardFeatureHandlerApi {

    public DisabledHelperCreditCardHandler() {
    }

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        Boolean valueOf = true;
        return valueOf;
    }

    @Override
    public void setListener(FeatureListener listener) {
    }

}
