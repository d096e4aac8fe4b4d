package bytebrew;

/**
 * Stand-in for the ByteBrew SDK's purchase-validation result (the SDK is not served here).
 */
public class ComplianceController
{
    private final boolean processed;
    private final String itemId;
    private final boolean realPurchase;
    private final String message;

    ComplianceController(boolean processed, String itemId, boolean realPurchase, String message)
    {
        this.processed = processed;
        this.itemId = itemId;
        this.realPurchase = realPurchase;
        this.message = message;
    }

    public boolean isProcessed() { return processed; }

    public String getItemId() { return itemId; }

    public boolean isRealPurchase() { return realPurchase; }

    public String getMessage() { return message; }
}
