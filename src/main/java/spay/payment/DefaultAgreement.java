/*
 * Exposes one shared DefaultAgreement instance implementing AgreementUtils, holding no data.
 */
package spay.payment;

public final class DefaultAgreement implements AgreementUtils {
    public static final DefaultAgreement INSTANCE = new DefaultAgreement();
}
