/*
 * Tracks three on/off switches for one feature, set separately by merchant, bank and user
 * payloads, and answers flag queries from them. onFeatureChanged updates the switch that matches
 * the payload's type, so isEnabled always sees the latest payload of each kind. All three switches
 * start false until their payload arrives.
 */
package spay.payment;

import kotlin.NoWhenBranchMatchedException;

public final class BnplFeatureHandlerImpl implements HelperCreditCardFeatureHandlerApi {

    public boolean isBnplEnabledByMerch;
    public boolean isBnplEnabledByBank;
    public boolean isBnplEnabledByUser;

    @Override
    public Object isEnabled(SdkFeatureFlag flag) {
        // Any flag that is not a BnplFeatureFlag, null included, is rejected with
        // UnsupportedFeatureFlagException.
        BnplFeatureFlag featureFlag = flag instanceof BnplFeatureFlag ? (BnplFeatureFlag) flag : null;
        if (featureFlag == null) {
            throw new UnsupportedFeatureFlagException(String.valueOf(flag));
        }
        int i = featureFlag.ordinal();
        // Ordinal 1 reflects the user switch alone. Ordinal 0 needs both merchant and bank, so
        // merchant true with bank false yields false. Any other ordinal throws
        // NoWhenBranchMatchedException.
        if (i == 1) {
            return isBnplEnabledByUser;
        }
        if (i == 0) {
            return isBnplEnabledByMerch && isBnplEnabledByBank;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public void onFeatureChanged(FeatureEvent event) {
        boolean isHelperCcEnabled = false;
        // Events that are not an AbstractPayload return early; payloads of other kinds fall
        // through without changing anything.
        Object obj = event instanceof AbstractPayload ? (AbstractPayload) event : null;
        if (obj == null) {
            return;
        }
        AbstractPayload abstractPayload = (AbstractPayload) obj;
        if (abstractPayload instanceof BnplBankFlag) {
            isHelperCcEnabled = ((BnplBankFlag) abstractPayload).enabled;
            isBnplEnabledByBank = isHelperCcEnabled;
        } else if (abstractPayload instanceof BnplMerchantFlag) {
            isHelperCcEnabled = ((BnplMerchantFlag) abstractPayload).enabled;
            isBnplEnabledByMerch = isHelperCcEnabled;
        } else if (abstractPayload instanceof BnplUserFlag) {
            isHelperCcEnabled = ((BnplUserFlag) abstractPayload).enabled;
            isBnplEnabledByUser = isHelperCcEnabled;
        }
    }

    @Override
    public String toString() {
        // The config part is always printed as true, because no field holds it.
        return "BnplFeatureHandlerImpl(isBnplEnabledByMerch=" + isBnplEnabledByMerch +
                ", isBnplEnabledByConfig=true" +
                ", isBnplEnabledByBank=" + isBnplEnabledByBank +
                ", isBnplEnabledByUser=" + isBnplEnabledByUser + ")";
    }
}
