/*
 * Stateless Logger singleton, shared through its static INSTANCE field.
 */
package spay.payment;

public final class DefaultLogger implements Logger {
    public static final DefaultLogger INSTANCE = new DefaultLogger();
}
