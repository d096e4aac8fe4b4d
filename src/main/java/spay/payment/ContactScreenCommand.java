/*
 * Stateless SupportCommand singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class ContactScreenCommand extends SupportCommand {
    public static final ContactScreenCommand INSTANCE = new ContactScreenCommand();
}
