/*
 * Models a purchase from one of several billing stores and turns it into a receipt-check request.
 * Static factories build a store-specific subclass that only keeps the raw strings it was given,
 * so nothing is validated or parsed until toRequest runs. Each store subclass's toRequest first
 * checks that its required strings are non-empty, throwing IllegalArgumentException otherwise,
 * then parses the JSON with MRGSJson and fills a BankCheckReceiptRequest. The store name and
 * enabled flag set in the base constructor feed setBilling and the request constructor, and
 * getCurrentUserId supplies the user id. CustomPurchaseEvent carries a revenue object and cannot
 * become a request.
 */
package games.my.mrgs;

import games.my.mrgs.utils.MRGSStringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.RequestBuilder;
import games.my.mrgs.internal.RequestBuilder.BankCheckReceiptRequest;
import games.my.mrgs.utils.MRGSJson;

import com.android.billingclient.api.ProductDetails;

import games.my.mrgs.utils.optional.Optional;

public abstract class MRGSPurchaseEvent {

    /**
     * Holds the literal each subclass passes to super, such as "google", and is copied into every
     * request through setBilling.
     */
    public final String store;
    /**
     * Every subclass here passes true; the value becomes the first argument of each
     * BankCheckReceiptRequest.
     */
    public final boolean enabled;

    public MRGSPurchaseEvent(final String store, final boolean enabled) {
        this.store = store;
        this.enabled = enabled;
    }

    /**
     * Construct new Purchase event with Google data.
     *
     * @param skuDetails    - the serialized purchase details.
     * @param purchaseData  - the serialized purchase data.
     * @param dataSignature - the signature of a purchase data.
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull final String skuDetails,
                                           @NonNull final String purchaseData,
                                           @NonNull final String dataSignature) {
        // No checks happen here, so empty strings are accepted now and only rejected when
        // toRequest calls validate.
        return new GooglePurchaseEvent(skuDetails, purchaseData, dataSignature);
    }

    /**
     * Construct new Purchase event with Huawei data.
     *
     * @param inAppPurchaseDataJson - the serialized purchase data.
     * @param inAppSignature        - the signature of a purchase data.
     * @param developerPayload      - developer payload of the purchase.
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull final String inAppPurchaseDataJson,
                                           @NonNull final String inAppSignature,
                                           @Nullable final String developerPayload) {
        // developerPayload may be null; toRequest sets it as the carrier id only when it is
        // non-empty.
        return new HuaweiPurchaseEvent(inAppPurchaseDataJson, inAppSignature, developerPayload);
    }

    /**
     * Construct new Purchase event with Huawei data.
     *
     * @param inAppPurchaseDataJson - the serialized purchase data.
     * @param inAppSignature        - the signature of a purchase data.
     */
    @NonNull
    public static MRGSPurchaseEvent huawei(@NonNull final String inAppPurchaseDataJson,
                                           @NonNull final String inAppSignature) {
        return new HuaweiPurchaseEvent(inAppPurchaseDataJson, inAppSignature, null);
    }

    /**
     * Construct new Purchase event with Amazon data.
     *
     * @param productJson  - a JSON representation of the product
     * @param receiptJson  - a JSON representation of the purchase receipt
     * @param userDataJson - a JSON representation of the user data
     */
    @NonNull
    public static MRGSPurchaseEvent amazon(@NonNull final String productJson,
                                           @NonNull final String receiptJson,
                                           @NonNull final String userDataJson) {
        return new AmazonPurchaseEvent(productJson, receiptJson, userDataJson);
    }

    /**
     * Not supported: always throws a NullPointerException.
     */
    @NonNull
    public static MRGSPurchaseEvent google(@NonNull final ProductDetails productDetails,
                                           @NonNull final String purchaseData,
                                           @NonNull final String dataSignature) {
        // The exception is thrown before any event exists, so it reaches the caller directly
        // instead of the Throwable handler in MRGSMetrics.addPurchase.
        throw new NullPointerException();
    }

    /**
     * Construct a new Purchase event with a custom data holder.
     *
     * @param revenue - A custom data holder.
     */
    @NonNull
    public static MRGSPurchaseEvent custom(@NonNull final MRGSRevenue revenue) {
        // revenue is stored unchecked; MRGSMetrics.addPurchase passes it on through getPurchase.
        return new CustomPurchaseEvent(revenue);
    }

    /**
     * Construct new Purchase event with Samsung data.
     *
     * @param productVoJsonObj  - product item info VO
     * @param purchaseVoJsonObj - purchase item info VO
     */
    @NonNull
    public static MRGSPurchaseEvent samsung(@NonNull final String productVoJsonObj,
                                            @NonNull final String purchaseVoJsonObj) {
        return new SamsungPurchaseEvent(productVoJsonObj, purchaseVoJsonObj);
    }

    /**
     * MRGSMetrics.addPurchase calls this for every event except CustomPurchaseEvent and catches
     * whatever it throws, including validation errors.
     */
    public abstract RequestBuilder toRequest();

    public final String getCurrentUserId() {
        // Falls back to an empty string when no user is current; the cast is needed because the
        // Optional here is raw.
        return (String) MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
    }

    public static class GooglePurchaseEvent extends MRGSPurchaseEvent {
        public final String skuDetails;
        public final String purchaseData;
        public final String dataSignature;

        public GooglePurchaseEvent(final String skuDetails,
                                   final String purchaseData,
                                   final String dataSignature) {
            super("google", true);
            this.skuDetails = skuDetails;
            this.purchaseData = purchaseData;
            this.dataSignature = dataSignature;
        }

        /**
         * Fields are checked in order, so the message names the first empty one.
         */
        private void validate() {
            if (MRGSStringUtils.isEmpty(skuDetails)) {
                throw new IllegalArgumentException("skuDetails - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(purchaseData)) {
                throw new IllegalArgumentException("purchaseData - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(dataSignature)) {
                throw new IllegalArgumentException("dataSignature - cannot be null or empty");
            }
        }

        @Override
        public RequestBuilder toRequest() {
            validate();

            // map1 comes from purchaseData and map2 from skuDetails; product fields are read from
            // map2, while quantity and the order id come from map1.
            final MRGSMap map1 = MRGSJson.mapWithString(purchaseData);
            final MRGSMap map2 = MRGSJson.mapWithString(skuDetails);

            // The two-argument get returns "" only when the key is absent or null; a non-String
            // value makes this cast throw ClassCastException.
            final String productId = (String) map2.get("productId", "");
            final String title = (String) map2.get("title", "");
            final String description = (String) map2.get("description", "");
            final String type = (String) map2.get("type", "");

            final String transactionId = orderIdOf(productId, map1);
            final Optional price = parsePrice(map2);
            final Optional currency = parseCurrency(map2);
            // The raw price string is used only when a numeric price or currency cannot be found.
            final String localizedPrice = (String) map2.get("price", "");
            // Builds a JSON object with "signature" and "data" keys; validate has already ensured
            // that neither value is empty.
            final String receipt = MRGSJson.stringWithMap(new MRGSMap()
                    .addObject("signature", dataSignature)
                    .addObject("data", purchaseData));

            // Defaults to 1 when the key is missing; the cast throws if MRGSJson yields some other
            // number type for this key.
            final Integer quantity = (Integer) map1.get("quantity", 1);

            final BankCheckReceiptRequest request = new RequestBuilder.BankCheckReceiptRequest(enabled, true);
            request.setIdentifiers(productId);
            request.setLocalizedDescription(description);
            request.setLocalizedTitle(title);
            request.setProductType(type);
            request.setUserId(getCurrentUserId());
            request.setTransactionId(transactionId);
            request.setTransactionReceipt(receipt);
            request.setBilling(store);
            request.setQuantity(quantity);
            request.setGoogleItem(skuDetails, purchaseData, dataSignature);

            // A numeric price needs both price_amount_micros and price_currency_code; if either is
            // missing, only the text price is sent.
            if (price.isPresent() && currency.isPresent()) {
                request.setPrice((Double) price.get(), (String) currency.get());
            } else {
                request.setPriceText(localizedPrice);
            }

            return request;
        }

        public final Optional parsePrice(MRGSMap data) {
            final Object microsPrice = data.get("price_amount_micros");
            if (microsPrice != null) {
                // Micros are scaled to units, so 1990000 gives about 1.99; using toString lets
                // both numeric and string values parse.
                final double value = Double.parseDouble(microsPrice.toString()) * 1e-6;
                return Optional.of(value);
            }

            return Optional.empty();
        }

        public final Optional parseCurrency(MRGSMap data) {
            final Object currencyCode = data.get("price_currency_code");
            if (currencyCode != null) {
                return Optional.of((String) currencyCode);
            }

            return Optional.empty();
        }

        public final String orderIdOf(final String productId, final MRGSMap map) {
            // The two test product ids skip the orderId lookup and get an id built from
            // MRGS.orderIdPrefix and orderIdSuffix.
            if ("android.test.purchased".equals(productId) || "android.test.reward".equals(productId)) {
                return MRGS.orderIdPrefix() + MRGS.orderIdSuffix();
            }

            // With no orderId, the id is the MD5 of productId, purchaseTime and purchaseToken
            // joined together; an absent value adds the text "null". For example, "gem", 1 and "t"
            // hash "gem1t".
            if (!map.containsKey("orderId")) {
                final String key = "" + map.get("productId") + map.get("purchaseTime") + map.get("purchaseToken");
                return MRGS.md5(key);
            }

            return map.valueForKey("orderId").toString();
        }
    }

    public static class HuaweiPurchaseEvent extends MRGSPurchaseEvent {
        public final String inAppPurchaseDataJson;
        public final String inAppSignature;
        public final String developerPayload;

        public HuaweiPurchaseEvent(final String inAppPurchaseDataJson,
                                   final String inAppSignature,
                                   final String developerPayload) {
            super("huawei", true);
            this.inAppPurchaseDataJson = inAppPurchaseDataJson;
            this.inAppSignature = inAppSignature;
            this.developerPayload = developerPayload;
        }

        /**
         * Only data and signature are required; developerPayload may be empty.
         */
        private void validate() {
            if (MRGSStringUtils.isEmpty(inAppPurchaseDataJson)) {
                throw new IllegalArgumentException("inAppPurchaseDataJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(inAppSignature)) {
                throw new IllegalArgumentException("inAppSignature - cannot be null or empty");
            }
        }

        /**
         * The price is read as hundredths, so 199 becomes 1.99.
         */
        private Optional parsePrice(MRGSMap data) {
            final Object price = data.get("price");
            if (price != null) {
                final double value = Double.parseDouble(price.toString()) * 0.01;
                return Optional.of(value);
            }

            return Optional.empty();
        }

        /**
         * Scales the same field by 10000 instead, so 199 becomes 1990000; a fractional string such
         * as "1.99" makes parseLong throw NumberFormatException.
         */
        public final Optional parseAmount(MRGSMap data) {
            final Object price = data.get("price");
            if (price != null) {
                final long value = Long.parseLong(price.toString()) * 10000;
                return Optional.of(value);
            }

            return Optional.empty();
        }

        @Override
        public RequestBuilder toRequest() {
            validate();

            final MRGSMap map = MRGSJson.mapWithString(inAppPurchaseDataJson);

            final String productId = (String) map.get("productId", "");
            final String title = (String) map.get("productName", "");
            final String type = kindName(map);

            // The order id is used as-is, and becomes "" when absent.
            final String transactionId = (String) map.get("orderId", "");
            final Optional price = parsePrice(map);
            final Optional priceMicros = parseAmount(map);
            final String priceCurrency = (String) map.get("currency", "");
            final String receipt = MRGSJson.stringWithMap(new MRGSMap()
                    .addObject("signature", inAppSignature)
                    .addObject("data", inAppPurchaseDataJson));

            final BankCheckReceiptRequest request = new RequestBuilder.BankCheckReceiptRequest(enabled, true);
            request.setIdentifiers(productId);
            request.setLocalizedTitle(title);
            request.setProductType(type);
            request.setUserId(getCurrentUserId());
            request.setTransactionId(transactionId);
            request.setTransactionReceipt(receipt);
            request.setBilling(store);
            // Missing price data sends 0 as the amount and "" as the currency.
            request.setHuaweiItem(productId, transactionId, type, (Long) priceMicros.orElse(0L), priceCurrency);

            if (MRGSStringUtils.isNotEmpty(developerPayload)) {
                request.setCarrierId(developerPayload);
            }

            // Unlike the Google path, no price text is set as a fallback, so without a price and a
            // non-empty currency the request carries no price.
            if (price.isPresent() && priceCurrency.length() > 0) {
                request.setPrice((Double) price.get(), priceCurrency);
            }

            return request;
        }

        public final String kindName(MRGSMap data) {
            // A missing kind defaults to -1 and maps to "unknown"; the cast throws if the value is
            // not an Integer.
            final int kind = (Integer) data.get("kind", -1);

            switch (kind) {
                case 0:
                    return "cons";
                case 1:
                    return "noncons";
                case 2:
                    return "subs";
                default:
                    return "unknown";
            }
        }
    }

    public static class AmazonPurchaseEvent extends MRGSPurchaseEvent {
        public final String productJson;
        public final String receiptJson;
        public final String userDataJson;

        public AmazonPurchaseEvent(final String productJson,
                                   final String receiptJson,
                                   final String userDataJson) {
            super("amazon", true);
            this.productJson = productJson;
            this.receiptJson = receiptJson;
            this.userDataJson = userDataJson;
        }

        /**
         * All three strings are required, even though toRequest reads only userId from the user
         * data.
         */
        public final void validate() {
            if (MRGSStringUtils.isEmpty(productJson)) {
                throw new IllegalArgumentException("productJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(receiptJson)) {
                throw new IllegalArgumentException("receiptJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(userDataJson)) {
                throw new IllegalArgumentException("userDataJson - cannot be null or empty");
            }
        }

        @Override
        public RequestBuilder toRequest() {
            validate();

            final BankCheckReceiptRequest request = new RequestBuilder.BankCheckReceiptRequest(enabled, true);
            request.setBilling(store);

            final MRGSMap product = MRGSJson.mapWithString(this.productJson);
            // Missing product fields become empty strings; no numeric price or currency is set,
            // only the price text.
            request.setIdentifiers((String) product.get("sku", ""));
            request.setProductType((String) product.get("productType", ""));
            request.setLocalizedTitle((String) product.get("title", ""));
            request.setLocalizedDescription((String) product.get("description", ""));
            request.setPriceText((String) product.get("price", ""));

            final MRGSMap receipt = MRGSJson.mapWithString(this.receiptJson);
            request.setTransactionId((String) receipt.get("receiptId", ""));

            final MRGSMap userData = MRGSJson.mapWithString(this.userDataJson);
            // Two different ids are sent: the current user through setUserId, and the store's
            // userId from userDataJson through setTransactionUser.
            request.setUserId(getCurrentUserId());
            request.setTransactionUser((String) userData.get("userId", ""));

            return request;
        }
    }

    public static class SamsungPurchaseEvent extends MRGSPurchaseEvent {
        public final String productVoJson;
        public final String purchaseVoJson;

        public SamsungPurchaseEvent(final String productVoJson,
                                    final String purchaseVoJson) {
            super("samsung", true);
            this.productVoJson = productVoJson;
            this.purchaseVoJson = purchaseVoJson;
        }

        private void validate() {
            if (MRGSStringUtils.isEmpty(productVoJson)) {
                throw new IllegalArgumentException("productVoJson - cannot be null or empty");
            }

            if (MRGSStringUtils.isEmpty(purchaseVoJson)) {
                throw new IllegalArgumentException("purchaseVoJson - cannot be null or empty");
            }
        }

        /**
         * The cast requires MRGSJson to return mItemPrice as a Double; any other type throws
         * ClassCastException.
         */
        public final Optional parsePrice(MRGSMap data) {
            final Object itemPrice = data.get("mItemPrice");
            if (itemPrice != null) {
                return Optional.of((Double) itemPrice);
            }

            return Optional.empty();
        }

        private Optional parseItemPrice(MRGSMap data) {
            final Object itemPrice = data.get("mItemPrice");
            if (itemPrice != null) {
                // Converts the price to a micros string, so 0.99 gives "990000"; rounding keeps a
                // product like 989999.9999 from being cut down to 989999.
                final long value = Math.round((double) itemPrice * 1_000_000);
                return Optional.of(String.valueOf(value));
            }

            return Optional.empty();
        }

        private Optional parseCurrency(MRGSMap data) {
            final Object currencyCode = data.get("mCurrencyCode");
            if (currencyCode != null) {
                return Optional.of((String) currencyCode);
            }

            return Optional.empty();
        }

        @Override
        public RequestBuilder toRequest() {
            validate();

            final BankCheckReceiptRequest request = new RequestBuilder.BankCheckReceiptRequest(enabled, true);
            request.setBilling(store);
            request.setUserId(getCurrentUserId());

            // purchaseData1 holds the product VO and purchaseData2 holds the purchase VO.
            final MRGSMap purchaseData1 = MRGSJson.mapWithString(this.productVoJson);
            final String id = (String) purchaseData1.get("mItemId", "");
            request.setIdentifiers(id);
            final String itemType = (String) purchaseData1.get("mType", "");
            request.setProductType(itemType);
            request.setLocalizedTitle((String) purchaseData1.get("mItemName", ""));
            request.setLocalizedDescription((String) purchaseData1.get("mItemDesc", ""));
            final Optional price = parsePrice(purchaseData1);
            final Optional priceCurrency = parseCurrency(purchaseData1);
            // A numeric price needs both mItemPrice and mCurrencyCode; otherwise the display
            // string mItemPriceString is sent.
            if (price.isPresent() && priceCurrency.isPresent()) {
                request.setPrice((Double) price.get(), (String) priceCurrency.get());
            } else {
                request.setPriceText((String) purchaseData1.get("mItemPriceString", ""));
            }

            final MRGSMap purchaseData2 = MRGSJson.mapWithString(this.purchaseVoJson);
            final String paymentId = (String) purchaseData2.get("mPaymentId", "");
            request.setTransactionId(paymentId);
            // The receipt here is the mPurchaseId value, not a JSON object of signature and data
            // as on the Google and Huawei paths.
            request.setTransactionReceipt((String) purchaseData2.get("mPurchaseId", ""));
            final String verifyUrl = (String) purchaseData2.get("mVerifyUrl", "");
            // A verify URL is set only when one is present and non-empty.
            if (verifyUrl != null && verifyUrl.length() > 0) {
                request.setVerifyUrl(verifyUrl);
            }
            // Missing price data falls back to "0" micros and an empty currency.
            request.setSamsungItem(id, paymentId, itemType,
                    (String) parseItemPrice(purchaseData1).orElse("0"),
                    (String) priceCurrency.orElse(""));

            return request;
        }
    }

    /**
     * MRGSMetrics.addPurchase passes this event to MetricsCenter instead of turning it into a
     * request.
     */
    public static class CustomPurchaseEvent extends MRGSPurchaseEvent {

        /**
         * Held as-is; nothing in this class reads it apart from getPurchase.
         */
        private final MRGSRevenue purchase;

        public CustomPurchaseEvent(final MRGSRevenue purchase) {
            super("custom", true);
            this.purchase = purchase;
        }

        @Override
        public RequestBuilder toRequest() {
            // Calling this always throws, so every caller has to route custom events around
            // toRequest.
            throw new IllegalArgumentException("CustomPurchaseEvent can't converted to MRGSRequest.");
        }

        public MRGSRevenue getPurchase() {
            return purchase;
        }
    }
}
