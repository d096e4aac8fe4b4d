/*
 * Stateless ConfirmationCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ConfirmScreenCommand extends ConfirmationCommand {
    public static final ConfirmScreenCommand INSTANCE = new ConfirmScreenCommand();
}
