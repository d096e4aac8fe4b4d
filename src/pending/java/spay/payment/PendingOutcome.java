/*
 * Exposes one shared PendingOutcome instance, an Outcome variant without data.
 */
package spay.payment;

public final class PendingOutcome extends Outcome {
    public static final PendingOutcome INSTANCE = new PendingOutcome();
}
