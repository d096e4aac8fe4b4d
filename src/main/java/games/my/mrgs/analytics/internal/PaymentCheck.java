/*
 * Parses one payment-check JSON response in the constructor and keeps the values in final fields.
 * Every lookup uses opt*, so a missing key falls back to a default instead of throwing.
 */
package games.my.mrgs.analytics.internal;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a payment check ("response" of payments_android_add and
 * payments_catappult_add), as the attribution module reads it.
 */
public final class PaymentCheck {

    public enum PaymentStatus { OK, FAILED }

    public static final class Product {
        private final String productId;
        private final String currency;
        private final int quantity;
        private final double price;

        Product(JSONObject json) {
            productId = json.optString("productId");
            currency = json.optString("currency");
            // A product without a quantity counts as one; a missing price is 0, and missing
            // strings become empty.
            quantity = json.optInt("quantity", 1);
            price = json.optDouble("price", 0);
        }

        public String getProductId() { return productId; }
        public String getCurrency() { return currency; }
        public int getQuantity() { return quantity; }
        public double getPrice() { return price; }
    }

    private final String transactionId;
    private final PaymentStatus status;
    private final boolean isNew;
    private final boolean reportedByClient;
    private final boolean subscription;
    private final boolean trial;
    private final boolean trialStart;
    private final List<Product> products = new ArrayList<>();

    public PaymentCheck(@NonNull JSONObject response) {
        transactionId = response.optString("transactionId");
        // Only a status of exactly 0 gives OK. A missing status defaults to -1, which, like any
        // other number, gives FAILED.
        status = response.optInt("status", -1) == 0 ? PaymentStatus.OK : PaymentStatus.FAILED;
        isNew = response.optBoolean("isFirstClientValidation");
        // Inverted flag: a missing reportedByServer reads as false, so the check then counts as
        // reported by the client.
        reportedByClient = !response.optBoolean("reportedByServer");
        subscription = response.optBoolean("isSubscription");
        trial = response.optBoolean("isTrial");
        trialStart = response.optBoolean("isTrialStart");
        JSONArray items = response.optJSONArray("products");
        // The null check sits in the loop condition, so a missing products array leaves the list
        // empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            products.add(new Product(items.optJSONObject(i)));
        }
    }

    public String getTransactionId() { return transactionId; }
    public PaymentStatus getStatus() { return status; }
    public boolean isNew() { return isNew; }
    public boolean isReportedByClient() { return reportedByClient; }
    public boolean isSubscription() { return subscription; }
    public boolean isTrial() { return trial; }
    public boolean isTrialStart() { return trialStart; }
    /**
     * Returns the list this object holds, not a copy.
     */
    public List<Product> getProducts() { return products; }

    @Override
    public String toString() {
        // Only the product count is printed, not the products themselves.
        return "PaymentCheck{transactionId=" + transactionId + ", status=" + status + ", products=" + products.size() + "}";
    }
}
