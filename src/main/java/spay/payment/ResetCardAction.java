/*
 * Stateless CardAction subtype exposed as the single INSTANCE.
 */
package spay.payment;

public final class ResetCardAction extends CardAction {

    public static final ResetCardAction INSTANCE = new ResetCardAction();

    public ResetCardAction() {
    }

}
