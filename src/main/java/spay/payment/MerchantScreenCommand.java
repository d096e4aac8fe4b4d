/*
 * Stateless BnplOutcome singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class MerchantScreenCommand extends BnplOutcome {
    public static final MerchantScreenCommand INSTANCE = new MerchantScreenCommand();
}
