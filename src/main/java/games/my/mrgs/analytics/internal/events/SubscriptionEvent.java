/*
 * Captures one subscription purchase as final fields and renders them as a key-sorted map. Two
 * static factories check their input and pass it to matching private constructors. One reads a
 * nested MRGSMap of post parameters; the other copies from a PaymentCheck.Product. On either path,
 * revenue is forced to zero when a possible introductory offer is flagged. Getters and toMap only
 * read the final fields, so an instance does not change after construction.
 */
package games.my.mrgs.analytics.internal.events;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.internal.PaymentCheck;
import games.my.mrgs.internal.MapUtils;
import games.my.mrgs.internal.utils.Preconditions;

import java.util.Map;
import java.util.TreeMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SubscriptionEvent extends AppsFlyerEvent {

    /**
     * Keys into the post-params map and its nested product map; the currency code is read from the
     * localeIdentifier entry.
     */
    private static final String J_PRODUCT = "product";
    private static final String J_SUBSCRIPTION_ID = "productIdentifier";
    private static final String J_CURRENCY = "localeIdentifier";
    private static final String J_REVENUE = "price";
    private static final String J_REVENUE_WITH_DISCOUNT = "offerPrice";
    private static final String J_BILLING = "billing";
    private static final String J_TRANSACTION_ID = "transactionId";

    /**
     * Billing identifier, reported under subscription_method.
     */
    @NonNull
    private final String method;
    @NonNull
    private final String subscriptionId;
    @NonNull
    private final String transactionId;
    @NonNull
    private final String currencyCode;
    /**
     * Zero for a possible introductory offer or for an unrecognised price type; otherwise the
     * parsed price.
     */
    private final float revenue;
    private final boolean isNewSubscription;

    /**
     * Absent string keys fall back to empty strings and an absent product to a new empty map, so
     * the string fields are given non-null defaults even for sparse input.
     */
    private SubscriptionEvent(@NonNull MRGSMap postParams, boolean appleOfferDiscount, boolean isPossibleIntroductionOffer, boolean isNew) {
        this.method = MapUtils.get(postParams, J_BILLING, "");
        this.transactionId = MapUtils.get(postParams, J_TRANSACTION_ID, "");
        MRGSMap product = MapUtils.get(postParams, J_PRODUCT, new MRGSMap());
        this.subscriptionId = MapUtils.get(product, J_SUBSCRIPTION_ID, "");
        this.currencyCode = MapUtils.get(product, J_CURRENCY, "");
        this.isNewSubscription = isNew;
        if (isPossibleIntroductionOffer) {
            this.revenue = 0;
        } else {
            // With the discount flag, the price is read from the nested offerPrice map. If that
            // map falls back to empty, amount is null and revenue ends as 0f.
            MRGSMap priceParams = appleOfferDiscount ? MapUtils.get(product, J_REVENUE_WITH_DISCOUNT, new MRGSMap()) : product;
            // Accepts Integer, Float, Double or String prices. For example, Double 4.99 and String
            // "4.99" both become 4.99f, and Integer 5 becomes 5.0f. Any other type, or null, gives
            // 0f.
            Object amount = MapUtils.get(priceParams, J_REVENUE, null);
            if (amount instanceof Integer) {
                this.revenue = (Integer) amount;
            } else if (amount instanceof Float) {
                this.revenue = (Float) amount;
            } else if (amount instanceof Double) {
                this.revenue = ((Double) amount).floatValue();
            } else if (amount instanceof String) {
                // A non-numeric string such as "abc" makes Float.parseFloat throw
                // NumberFormatException out of the constructor.
                this.revenue = Float.parseFloat((String) amount);
            } else {
                this.revenue = 0f;
            }
        }
    }

    /**
     * @param isPossibleIntroductionOffer if true, zero revenue is reported.
     */
    @Deprecated
    @NonNull
    public static SubscriptionEvent newEvent(MRGSMap postParams, boolean appleOfferDiscount, boolean isPossibleIntroductionOffer, boolean isNew) throws IllegalArgumentException {
        // Only a null or empty map is rejected. A non-empty map without the expected keys still
        // yields an event with empty-string fields.
        if (postParams == null || postParams.isEmpty()) {
            throw new IllegalArgumentException("post params cannot be null or empty");
        }

        return new SubscriptionEvent(postParams, appleOfferDiscount, isPossibleIntroductionOffer, isNew);
    }

    /**
     * Creates subscription event based on {@link PaymentCheck.Product} data
     *
     * @param billingName identifier for billing type
     * @param transactionId transaction id of the purchase
     * @param product product information
     * @param isNew true if subscription is first bought
     * @param isPossibleIntroductionOffer if true, zero revenue is reported.
     * @return immutable {@link SubscriptionEvent} object
     */
    @NonNull
    public static SubscriptionEvent newEvent(@NonNull String billingName, @NonNull String transactionId, @NonNull PaymentCheck.Product product, boolean isNew, boolean isPossibleIntroductionOffer) throws IllegalArgumentException {
        // Both strings must be non-empty and the product non-null before the constructor reads
        // product fields.
        Preconditions.checkStringNotEmpty(billingName, "billingName cannot be null or empty.");
        Preconditions.checkStringNotEmpty(transactionId, "transactionId cannot be null or empty.");
        Preconditions.checkNotNull(product, "product cannot be null.");

        return new SubscriptionEvent(billingName, transactionId, product, isNew, isPossibleIntroductionOffer);
    }

    private SubscriptionEvent(@NonNull String billingName, @NonNull String transactionId, @NonNull PaymentCheck.Product product, boolean isNew, boolean isPossibleIntroductionOffer) {
        this.method = billingName;
        this.transactionId = transactionId;
        this.isNewSubscription = isNew;
        this.subscriptionId = product.getProductId();
        this.currencyCode = product.getCurrency();
        // Same zero-revenue rule as the map-based constructor, but the price comes straight from
        // the product with a float cast.
        if (isPossibleIntroductionOffer) {
            this.revenue = 0;
        } else {
            this.revenue = (float) product.getPrice();
        }
    }

    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @NonNull
    public String getMethod() {
        return method;
    }

    public float getRevenue() {
        return revenue;
    }

    @NonNull
    public String getSubscriptionId() {
        return subscriptionId;
    }

    @NonNull
    public String getTransactionId() {
        return transactionId;
    }

    public boolean isNewSubscription() {
        return isNewSubscription;
    }

    @NonNull
    @Override
    public Map<String, Object> toMap() {
        // TreeMap sorts keys, so the order is fixed: af_currency, af_order_id, af_revenue,
        // af_subscription_id, new_subscription, subscription_method. Revenue is boxed as Float and
        // the new flag as Boolean.
        Map<String, Object> map = new TreeMap<>();
        map.put("subscription_method", method);
        map.put("af_subscription_id", subscriptionId);
        map.put("new_subscription", isNewSubscription);
        map.put("af_currency", currencyCode);
        map.put("af_revenue", revenue);
        map.put("af_order_id", transactionId);
        return map;
    }

    @NonNull
    @Override
    public String toString() {
        return "SubscriptionEvent{" + "method='" + method + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", revenue=" + revenue +
                ", isNewSubscription=" + isNewSubscription + '}';
    }
}
