/*
 * Sends ad revenue and purchases to the ByteBrew SDK, which the constructor initializes with the
 * given token and key using the active activity's application context. Google purchases go through
 * receipt validation with a listener that only logs the outcome, and other stores go through plain
 * purchase tracking. Every SDK error is caught and logged, never thrown.
 */
package app.analytics;

import android.util.Base64;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;
import com.bytebrew.bytebrewlibrary.ByteBrewAdType;

import java.nio.charset.StandardCharsets;

import bytebrew.ActivityListener;
import bytebrew.ByteBrewSdk;
import bytebrew.ComplianceController;

public class ByteBrewAnalytics extends AnalyticsBase implements IAnalytics {

    /**
     * Initialization happens here rather than in init(), which stays empty. If no activity is
     * active or the SDK throws, the failure is only logged, and later calls still go to the SDK.
     */
    public ByteBrewAnalytics(String clientToke, String encriptKey) {

        try {
            final AMTActivity activity = AMTActivity.getActiveInstance();
            ByteBrewSdk.initialize(clientToke, encriptKey, "ENGINE/PLATFORM (ex. Android Native)", activity.getApplicationContext());
        } catch (Exception e) {
            AMTActivity.logInfo("Analytics_ByteBrew", "Fail to init ByteBrew analytics: " + e.getLocalizedMessage());
        }
    }

    
    @Override
    public Type getType() {
        return Type.ByteBrew;
    }

    
    @Override
    public void init() {

    }

    
    @Override
    public void logRevenue(boolean isInterstitial, String adNetwork, String adUnit, double revenue) {
        try {
            // Every call with isInterstitial false is recorded as a reward ad.
            ByteBrewAdType adType = isInterstitial ? ByteBrewAdType.Interstitial : ByteBrewAdType.Reward;
            ByteBrewSdk.trackAdEvent(adType, adNetwork,adUnit, revenue);
        } catch (Exception e) {
            AMTActivity.logInfo("Analytics_ByteBrew", "logAdRevenue ERROR: " + e.toString());
        }
    }

    
    @Override
    public void logPurchase(String store, String itemId, double price, String transactionId, String receipt) {
        try {
            // A null store throws here and the catch logs it. Any store name other than the exact
            // lowercase "google" takes the else branch.
            if (store.equals("google")) {
                // Limit -1 keeps trailing empty entries, so "a|b|" counts as 3 entries and passes
                // while "a|b" has 2 and is rejected. A null receipt throws and is logged.
                String[] rcpt = receipt.split("\\|", -1);
                int num_entries = rcpt.length;
                if (num_entries != 3) {
                    AMTActivity.logInfo("Analytics_ByteBrew", "ByteBrew log purchase failed, wrong params count: " + num_entries);
                    return;
                }

                String signatureBase64 = new String(Base64.decode(rcpt[1], Base64.DEFAULT), StandardCharsets.UTF_8);
                String originalJson = new String(Base64.decode(rcpt[0], Base64.DEFAULT), StandardCharsets.UTF_8);
                // The listener only logs the validation result, and nothing here waits for it or
                // acts on it.
                ScuApiListener scuListener = new ScuApiListener();
                String storeName = "Google Play Store";
                String storeCurrency = "USD";
                String userCurrency = "Currencies";
                // Price is narrowed to float, so amounts lose precision beyond about seven
                // significant digits.
                ByteBrewSdk.validateGooglePurchase(storeName, storeCurrency, (float) price, itemId, userCurrency, signatureBase64, originalJson, scuListener);

            } else {
                String storeName = "YooKassa";
                String storeCurrency = "USD";
                String userCurrency = "Currencies";
                ByteBrewSdk.trackPurchase(storeName, storeCurrency, (float) price, itemId, userCurrency);
            }

            AMTActivity.logInfo("Analytics_ByteBrew", "ByteBrew log purchase event: " + store + ", for product id: " + itemId + " and price " + price);
        } catch (Exception e) {
            AMTActivity.logInfo("Analytics_ByteBrew", "ERROR: " + e.toString());
        }
    }

    
    @Override
    public void logEvent(String event_name, String params) {

    }

    /**
     * Validation callback that writes the processed flag, item id, real-purchase flag and message
     * to the log and changes no state.
     */
    public static class ScuApiListener implements ActivityListener {

        @Override
        public void onPurchase(ComplianceController c) {
            AMTActivity.logInfo("Analytics_ByteBrew", "Purchase Processed: " + c.isProcessed());
            AMTActivity.logInfo("Analytics_ByteBrew", "Purchase itemID: " + c.getItemId());
            AMTActivity.logInfo("Analytics_ByteBrew", "Purchase is Real: " + c.isRealPurchase());
            AMTActivity.logInfo("Analytics_ByteBrew", "Process Message: " + c.getMessage());
        }
    }
}
