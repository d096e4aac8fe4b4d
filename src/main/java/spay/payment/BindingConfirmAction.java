/*
 * Stateless BindingAction singleton; equality is identity, so use INSTANCE.
 */
package spay.payment;

public final class BindingConfirmAction implements BindingAction {

    public static final BindingConfirmAction INSTANCE = new BindingConfirmAction();

    public BindingConfirmAction() {
    }

}
