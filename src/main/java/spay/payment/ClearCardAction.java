/*
 * Stateless SendContinuation subtype available through the shared INSTANCE.
 */
package spay.payment;

public final class ClearCardAction extends SendContinuation {

    public static final ClearCardAction INSTANCE = new ClearCardAction();

    public ClearCardAction() {
    }

}
