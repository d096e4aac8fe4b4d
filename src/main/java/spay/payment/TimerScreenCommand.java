/*
 * Stateless LoadingCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class TimerScreenCommand extends LoadingCommand {
    public static final TimerScreenCommand INSTANCE = new TimerScreenCommand();
}
