/*
 * Exposes one shared VerifiedResult instance, a VerificationResult variant without data.
 */
package spay.payment;

public final class VerifiedResult extends VerificationResult {
    public static final VerifiedResult INSTANCE = new VerifiedResult();
}
