package torberel;

/**
 * Counts the purchases reported through MRGSMetrics for the integration report.
 */
public final class PurchaseCheck extends MRGSModuleState {

    public int purchases;

    private PurchaseCheck() {
    }

    public synchronized void onPurchase() {
        purchases++;
    }

    @Override
    public synchronized String describe() {
        return "MRGSPurchases{" + "\n\t" + "reportedPurchases: " + purchases + "\n" + "}";
    }
}
