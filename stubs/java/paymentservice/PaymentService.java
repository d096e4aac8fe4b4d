/*
 * Stand-in for the kassa payment service (the payment backend that the kassa SDK's screens talk to:
 * tokenisation of a payment method, the bank's confirmation of a payment). The payment service is
 * not rebuilt: it takes no payment details, issues no payment token and confirms no payment, so
 * every payment through it ends unpaid.
 */
package paymentservice;

public final class PaymentService
{
    private PaymentService() {}

    /** A one-time token for paying the shop with the method chosen; null: declined (always). */
    public static String tokenize(String shopId, String clientApplicationKey, String paymentMethodType)
    {
        return null;
    }

    /**
     * The banks of the fast payment system that can confirm the payment behind the confirmation
     * URL, as {name, app package} pairs; none are known to the stand-in.
     */
    public static java.util.List<String[]> sbpBanks(String confirmationUrl)
    {
        return java.util.Collections.emptyList();
    }

    /** Whether the bank confirmed the payment behind the confirmation URL; false: cancelled (always). */
    public static boolean confirm(String confirmationUrl)
    {
        return false;
    }
}
