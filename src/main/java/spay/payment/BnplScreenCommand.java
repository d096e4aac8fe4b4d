/*
 * Stateless FlowScreenCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class BnplScreenCommand extends FlowScreenCommand {
    public static final BnplScreenCommand INSTANCE = new BnplScreenCommand();
}
