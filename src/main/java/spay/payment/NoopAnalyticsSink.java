/*
 * AgreementUtils implementation with no members, shared as INSTANCE.
 */
package spay.payment;

public final class NoopAnalyticsSink implements AgreementUtils {

    public static final NoopAnalyticsSink INSTANCE = new NoopAnalyticsSink();

    public NoopAnalyticsSink() {
    }

}
