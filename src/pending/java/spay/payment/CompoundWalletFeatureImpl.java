/*
 * Answers every feature-flag query with true and holds no state. Feature-change events therefore
 * alter nothing, and toString reports the config flag as true.
 */
package spay.payment;

public final class CompoundWalletFeatureImpl implements HelperCreditCardFeatureHandlerApi {

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        return true;
    }

    @Override
    public void onFeatureChanged(FeatureEvent event) {
        if (event instanceof CompoundWalletEvent) {
        }
    }

    @Override
    public String toString() {
        return "CompoundWalletFeatureImpl(isCompoundWalletEnabledByConfig=" + true + ")";
    }
}
