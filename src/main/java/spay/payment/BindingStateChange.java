/*
 * Screen command carrying one visible flag, fixed at construction.
 */
package spay.payment;

public final class BindingStateChange extends BaseScreenCommand {

    public final boolean visible;

    public BindingStateChange(boolean visible) {
        this.visible = visible;
    }

}
