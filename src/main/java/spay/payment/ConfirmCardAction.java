/*
 * Stateless BindingAction; equality is identity, so compare against INSTANCE.
 */
package spay.payment;

public final class ConfirmCardAction implements BindingAction {

    public static final ConfirmCardAction INSTANCE = new ConfirmCardAction();

    public ConfirmCardAction() {
    }

}
