/*
 * Stateless NavigationCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ConfigScreenCommand extends NavigationCommand {
    public static final ConfigScreenCommand INSTANCE = new ConfigScreenCommand();
}
