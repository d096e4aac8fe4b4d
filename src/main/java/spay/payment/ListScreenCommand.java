/*
 * Stateless FlowScreenCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ListScreenCommand extends FlowScreenCommand {
    public static final ListScreenCommand INSTANCE = new ListScreenCommand();
}
