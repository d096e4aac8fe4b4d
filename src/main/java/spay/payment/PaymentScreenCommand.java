/*
 * Stateless FlowScreenCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class PaymentScreenCommand extends FlowScreenCommand {
    public static final PaymentScreenCommand INSTANCE = new PaymentScreenCommand();
}
