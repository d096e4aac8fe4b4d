/*
 * Stateless BaseCheckResult variant exposed as one shared INSTANCE.
 */
package spay.payment;

public final class CardListAction extends BaseCheckResult {

    public static final CardListAction INSTANCE = new CardListAction();

    public CardListAction() {
    }

}
