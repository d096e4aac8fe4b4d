/*
 * Records a subscription trial as final fields with revenue fixed at zero, and renders them as a
 * key-sorted map. A deprecated factory reads billing, transaction and product keys from a nested
 * MRGSMap. The other factory checks explicit strings and a PaymentCheck.Product. Each factory
 * validates its input before passing it to its private constructor.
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
public class TrialEvent extends AppsFlyerEvent {

    /**
     * Same post-params keys as the subscription event, without any price keys, since a trial
     * carries no revenue.
     */
    private static final String J_PRODUCT = "product";
    private static final String J_SUBSCRIPTION_ID = "productIdentifier";
    private static final String J_CURRENCY = "localeIdentifier";
    private static final String J_BILLING = "billing";
    private static final String J_TRANSACTION_ID = "transactionId";

    @NonNull
    private final String method;
    @NonNull
    private final String subscriptionId;
    @NonNull
    private final String transactionId;
    @NonNull
    private final String currencyCode;
    /**
     * Both constructors set this to 0. getRevenue, toMap and toString report the literal 0 rather
     * than reading this field.
     */
    private final float revenue;

    @Deprecated
    private TrialEvent(@NonNull MRGSMap postParams) {
        this.revenue = 0;
        this.method = MapUtils.get(postParams, J_BILLING, "");
        this.transactionId = MapUtils.get(postParams, J_TRANSACTION_ID, "");
        MRGSMap product = MapUtils.get(postParams, J_PRODUCT, new MRGSMap());
        this.subscriptionId = MapUtils.get(product, J_SUBSCRIPTION_ID, "");
        this.currencyCode = MapUtils.get(product, J_CURRENCY, "");
    }

    @Deprecated
    @NonNull
    public static TrialEvent newEvent(MRGSMap postParams) throws IllegalArgumentException {
        // Only a null or empty map is rejected; a map missing the expected keys still builds an
        // event with empty strings.
        if (postParams == null || postParams.isEmpty()) {
            throw new IllegalArgumentException("post params cannot be null or empty");
        }
        return new TrialEvent(postParams);
    }

    /**
     * Creates subscription event based on {@link PaymentCheck.Product} data if user got the trial for this subs
     * @param billingName identifier for billing type
     * @param transactionId transaction id of the purchase
     * @param product product information
     * @return immutable {@link TrialEvent} object
     */
    @NonNull
    public static TrialEvent newEvent(@NonNull String billingName, @NonNull String transactionId, @NonNull PaymentCheck.Product product) {
        // Both strings must be non-empty and the product non-null before its id and currency are
        // copied.
        Preconditions.checkStringNotEmpty(billingName, "billingName cannot be null or empty.");
        Preconditions.checkStringNotEmpty(transactionId, "transactionId cannot be null or empty.");
        Preconditions.checkNotNull(product, "product cannot be null.");

        return new TrialEvent(billingName, transactionId, product);
    }

    private TrialEvent(@NonNull String billingName, @NonNull String transactionId, @NonNull PaymentCheck.Product product) {
        this.revenue = 0;
        this.method = billingName;
        this.transactionId = transactionId;
        this.subscriptionId = product.getProductId();
        this.currencyCode = product.getCurrency();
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
        return 0;
    }

    @NonNull
    public String getSubscriptionId() {
        return subscriptionId;
    }

    @NonNull
    public String getTransactionId() {
        return transactionId;
    }

    @NonNull
    @Override
    public Map<String, Object> toMap() {
        // The transaction id goes in twice, under trial_method_identifier and af_order_id. TreeMap
        // orders the keys: af_currency, af_order_id, af_revenue, af_subscription_id, trial_method,
        // trial_method_identifier.
        Map<String, Object> map = new TreeMap<>();
        map.put("trial_method", method);
        map.put("trial_method_identifier", transactionId);
        map.put("af_subscription_id", subscriptionId);
        map.put("af_currency", currencyCode);
        // The literal 0f keeps the value a Float, the same type SubscriptionEvent puts under
        // af_revenue.
        map.put("af_revenue", 0f);
        map.put("af_order_id", transactionId);
        return map;
    }

    @NonNull
    @Override
    public String toString() {
        return "TrialEvent{" + "method='" + method + '\'' +
                ", subscriptionId='" + subscriptionId + '\'' +
                ", transactionId='" + transactionId + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", revenue=" + getRevenue() + '}';
    }
}
