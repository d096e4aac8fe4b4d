/*
 * Exposes one shared FailedResult instance, a VerificationResult variant without data.
 */
package spay.payment;

public final class FailedResult extends VerificationResult {
    public static final FailedResult INSTANCE = new FailedResult();
}
