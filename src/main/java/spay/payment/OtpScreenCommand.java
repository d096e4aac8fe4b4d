/*
 * Stateless NavigationCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class OtpScreenCommand extends NavigationCommand {
    public static final OtpScreenCommand INSTANCE = new OtpScreenCommand();
}
