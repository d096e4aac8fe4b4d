/*
 * Stateless BaseScreenCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class CardScreenCommand extends BaseScreenCommand {
    public static final CardScreenCommand INSTANCE = new CardScreenCommand();
}
