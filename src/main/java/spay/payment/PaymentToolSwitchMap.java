/*
 * Maps SPaymentTool ordinals to case numbers: PAYMENT_ACCOUNTS to 1, CARDS to 2, and any other
 * constant to 0.
 */
package spay.payment;

import spay.sdk.api.SPaymentTool;

public abstract class PaymentToolSwitchMap {
    public static final int[] $SwitchMap$spay$sdk$api$SPaymentTool;

    static {
        int[] is = new int[SPaymentTool.values().length];
        // Each assignment is guarded, so a missing constant leaves its slot at 0.
        try {
            is[SPaymentTool.PAYMENT_ACCOUNTS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[SPaymentTool.CARDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$spay$sdk$api$SPaymentTool = is;
    }
}
