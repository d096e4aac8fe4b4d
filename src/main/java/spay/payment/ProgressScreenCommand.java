/*
 * Stateless LoadingCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ProgressScreenCommand extends LoadingCommand {
    public static final ProgressScreenCommand INSTANCE = new ProgressScreenCommand();
}
