/*
 * Member-less BnplOutcome subclass that exposes one shared INSTANCE for callers to reuse.
 */
package spay.payment;

public final class DefaultBackoff extends BnplOutcome {
   public static final DefaultBackoff INSTANCE = new DefaultBackoff();
}
