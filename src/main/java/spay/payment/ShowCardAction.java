/*
 * Stateless BnplOutcome variant shared through the INSTANCE field.
 */
package spay.payment;

public final class ShowCardAction extends BnplOutcome {

    public static final ShowCardAction INSTANCE = new ShowCardAction();

    public ShowCardAction() {
    }

}
