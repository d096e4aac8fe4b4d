/*
 * Exposes one shared CancelledResult instance, an ActionResult variant without data.
 */
package spay.payment;

public final class CancelledResult extends ActionResult {
    public static final CancelledResult INSTANCE = new CancelledResult();
}
