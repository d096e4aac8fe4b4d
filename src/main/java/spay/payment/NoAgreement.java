/*
 * Exposes one shared NoAgreement instance implementing AgreementUtils, holding no data.
 */
package spay.payment;

public final class NoAgreement implements AgreementUtils {
    public static final NoAgreement INSTANCE = new NoAgreement();
}
