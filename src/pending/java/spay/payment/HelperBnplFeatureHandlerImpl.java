/*
 * Reports every feature flag as enabled and keeps no state, so change events do nothing; toString
 * shows the config flag as true.
 */
package spay.payment;

public final class HelperBnplFeatureHandlerImpl implements HelperCreditCardFeatureHandlerApi {

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        return true;
    }

    @Override
    public void onFeatureChanged(FeatureEvent event) {
    }

    @Override
    public String toString() {
        return "HelperBnplFeatureHandlerImpl(isHelperBnplEnabledByConfig=" + true + ")";
    }
}
