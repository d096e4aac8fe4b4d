/*
 * Exposes one shared RejectedResult instance, a ReviewResult variant without data.
 */
package spay.payment;

public final class RejectedResult extends ReviewResult {
    public static final RejectedResult INSTANCE = new RejectedResult();
}
