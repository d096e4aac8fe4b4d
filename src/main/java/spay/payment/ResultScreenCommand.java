/*
 * Stateless BaseScreenCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ResultScreenCommand extends BaseScreenCommand {
    public static final ResultScreenCommand INSTANCE = new ResultScreenCommand();
}
