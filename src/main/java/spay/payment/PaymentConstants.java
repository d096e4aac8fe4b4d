/*
 * Interface exposing the RequestHeaderKeys singleton as the constant KEYS.
 */
package spay.payment;

public interface PaymentConstants {

    public static final RequestHeaderKeys KEYS = RequestHeaderKeys.INSTANCE;

}
