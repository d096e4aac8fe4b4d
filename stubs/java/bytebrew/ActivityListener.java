package bytebrew;

/**
 * Stand-in for the ByteBrew SDK's purchase-validation listener (the SDK is not served here).
 */
public interface ActivityListener
{
    void onPurchase(ComplianceController result);
}
