/*
 * Assembles server requests as three maps: query parameters, body parameters and sending options.
 * Subclasses fill the maps in their constructor and setters, and build wraps them under GET, POST
 * and SENDING_PARAMS. BankCheckReceiptRequest builds a purchase receipt check. Its setters return
 * the builder for chaining and spread values across the three maps and a nested product map.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public abstract class RequestBuilder {

    public final MRGSMap getParams = new MRGSMap();
    public final MRGSMap postParams = new MRGSMap();
    public final MRGSMap sendingParams = new MRGSMap();

    /**
     * Other code reads these keys back; for example, the log sender looks up log_name under
     * SENDING_PARAMS in the built map.
     */
    @NonNull
    public MRGSMap build() {
        return new MRGSMap()
                .addObject("GET", getParams)
                .addObject("POST", postParams)
                .addObject("SENDING_PARAMS", sendingParams);
    }

    /******************************************************************************
     * BankCheckReceipt request
     ******************************************************************************/
    public static final class BankCheckReceiptRequest extends RequestBuilder {

        /**
         * The constructor places this map under the product key of postParams. setPrice,
         * setPriceText, setLocalizedDescription, setIdentifiers and setLocalizedTitle write into
         * it.
         */
        public final MRGSMap product = new MRGSMap();

        /**
         * nonConsumable sets both stat_only (1 or 0) and PAYMENT_STAT_ONLY; for example,
         * nonConsumable true gives stat_only 1 and PAYMENT_STAT_ONLY true. SECURE is set true
         * either way, and secure only decides whether NOT_STORE is added, which happens when
         * secure is false.
         */
        public BankCheckReceiptRequest(boolean nonConsumable, boolean secure) {
            getParams.put("action", "BankCheckReceipt");
            postParams.put("product", product);
            postParams.put("platform", "Android");
            postParams.put("stat_only", nonConsumable ? 1 : 0);
            sendingParams.put("SEND_NOW", true);
            sendingParams.put("SECURE", true);
            sendingParams.put("PAYMENT_STAT_ONLY", nonConsumable);
            if (!secure) {
                sendingParams.put("NOT_STORE", true);
            }
        }

        public BankCheckReceiptRequest setBilling(@NonNull String billing) {
            postParams.put("billing", billing);
            return this;
        }

        public BankCheckReceiptRequest setCarrierId(@NonNull String operatorCode) {
            postParams.put("carrierId", operatorCode);
            return this;
        }

        /**
         * The Google, Huawei and Samsung item setters write to sendingParams, not to the POST
         * body.
         */
        public BankCheckReceiptRequest setGoogleItem(@NonNull String item, @NonNull String data, @NonNull String signature) {
            sendingParams.put("GOOGLE_ITEM", item);
            sendingParams.put("GOOGLE_DATA", data);
            sendingParams.put("GOOGLE_SIGNATURE", signature);
            return this;
        }

        /**
         * This setter takes the price in micros as a long, while the Samsung setter takes it as a
         * String, so the two item maps carry different value types under price_amount_micros.
         */
        public BankCheckReceiptRequest setHuaweiItem(@NonNull String id, @NonNull String transactionId, @NonNull String type,
                                                     long priceMicros, @NonNull String currencyCode) {
            final MRGSMap item = new MRGSMap();
            item.put("productId", id);
            item.put("transaction_id", transactionId);
            item.put("price_amount_micros", priceMicros);
            item.put("price_currency_code", currencyCode);
            item.put("type", type);

            sendingParams.put("HUAWEI_ITEM", item);

            return this;
        }

        /**
         * Shares the price key with setPriceText, so whichever is called last decides whether
         * price is a number or text. The currency goes under localeIdentifier.
         */
        public BankCheckReceiptRequest setPrice(double price, @NonNull String currencyCode) {
            product.put("price", price);
            product.put("localeIdentifier", currencyCode);
            return this;
        }

        public BankCheckReceiptRequest setPriceText(@NonNull String priceText) {
            product.put("price", priceText);
            return this;
        }

        public BankCheckReceiptRequest setLocalizedDescription(@NonNull String description) {
            product.put("localizedDescription", description);
            return this;
        }

        /**
         * One identifier fills three keys: sq in GET, transactionIdentifier in POST and
         * productIdentifier in product.
         */
        public BankCheckReceiptRequest setIdentifiers(@NonNull String identifier) {
            getParams.put("sq", identifier);
            postParams.put("transactionIdentifier", identifier);
            product.put("productIdentifier", identifier);
            return this;
        }

        public BankCheckReceiptRequest setLocalizedTitle(@NonNull String title) {
            product.put("localizedTitle", title);
            return this;
        }

        public BankCheckReceiptRequest setProductType(@NonNull String type) {
            postParams.put("productType", type);
            return this;
        }

        public BankCheckReceiptRequest setQuantity(int quantity) {
            postParams.put("quantity", quantity);
            return this;
        }

        public BankCheckReceiptRequest setSamsungItem(@NonNull String id, @NonNull String transactionId, @NonNull String type,
                                                      @NonNull String priceMicros, @NonNull String currencyCode) {
            final MRGSMap item = new MRGSMap();
            item.put("productId", id);
            item.put("transaction_id", transactionId);
            item.put("price_amount_micros", priceMicros);
            item.put("price_currency_code", currencyCode);
            item.put("type", type);

            sendingParams.put("SAMSUNG_ITEM", item);

            return this;
        }

        public BankCheckReceiptRequest setTransactionId(@NonNull String transactionId) {
            postParams.put("transactionId", transactionId);
            return this;
        }

        public BankCheckReceiptRequest setTransactionReceipt(@NonNull String transactionReceipt) {
            postParams.put("transactionReceipt", transactionReceipt);
            return this;
        }

        public BankCheckReceiptRequest setTransactionUser(@NonNull String userId) {
            postParams.put("transactionUser", userId);
            return this;
        }

        public BankCheckReceiptRequest setUserId(@NonNull String userId) {
            postParams.put("userId", userId);
            return this;
        }

        public BankCheckReceiptRequest setVerifyUrl(@NonNull String url) {
            postParams.put("verifyUrl", url);
            return this;
        }
    }
}
