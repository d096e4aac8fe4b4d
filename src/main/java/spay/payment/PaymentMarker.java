package spay.payment;

/**
 * Declares no methods. Implementing it only tags a type.
 */
public interface PaymentMarker {
    /** Animates the payment options' info of a promo banner; the first commit holds nothing it animates. */
    default void animatePaymentOptionsInfo(java.util.List<String> actions, int screenHeight, android.content.Context context) {
    }

}
