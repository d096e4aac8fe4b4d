/*
 * Stateless BindingAction shared as INSTANCE; other instances compare unequal to it.
 */
package spay.payment;

public final class BindingCancelAction implements BindingAction {

    public static final BindingCancelAction INSTANCE = new BindingCancelAction();

    public BindingCancelAction() {
    }

}
