/*
 * Turns purchase receipts, subscription and trial info, metrics and raw events into calls on one
 * shared AppsFlyerManager. init must succeed first: it sets OAID collection by platform and starts
 * the manager, and it reports any failure to ComplianceController. Each purchase logger reads
 * product id, price, currency and type from a map or JSON, skips silently when a required field is
 * missing, derives a transaction id and an amount, and ends in sendPurchase.
 */
package games.my.mrgs.analytics.internal;

import torberel.ComplianceController;

import app.util.Threads;
import games.my.mrgs.utils.MRGSStringUtils;

import android.app.Activity;
import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.utils.MRGSJson;

import java.util.Map;

import games.my.mrgs.analytics.internal.events.TrialEvent;
import games.my.mrgs.analytics.internal.events.SubscriptionEvent;

public final class MRGSAnalyticsImpl extends MRGSAnalytics {

    public static final String TAG = MRGSAnalytics.class.getSimpleName();

    /**
     * Single manager for this instance; the module reaches it through getAppsFlyer and casts it
     * back to AppsFlyerManager.
     */
    public final AppsFlyerManager appsFlyer = new AppsFlyerManager();

    /**
     * Any parse failure, null result, missing key or non-string value yields an empty string
     * rather than an exception.
     */
    public final String parseOrderId(String orderId) {
        try {
            MRGSMap jsonObject = MRGSJson.mapWithString(orderId);
            if (jsonObject != null) {
                return (String) jsonObject.get("orderId", "");
            }
        } catch (Exception ignore) {}
        return "";
    }

    /**
     * A null receipt or a non-string value is swallowed and gives an empty string.
     */
    public final String getTransactionId(MRGSMap receipt) {
        try {
            return (String) receipt.get("transaction_id", "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean init(Context context, MRGServiceParams params, MRGSAppsFlyerParams appsFlyerParams) {
        if (appsFlyerParams == null) {
            ComplianceController.getInstance().addSdkProblem(TAG, "AppsFlyerParams is null");
            MRGSLog.error(TAG + " initialisation failed, cause: AppsFlyerParams is null");
            return false;
        }

        // Set before init2 so the platform choice is in place when the manager starts; only the
        // Huawei platform turns it on.
        appsFlyer.setCollectOaid2(params.getPlatform() == MRGSPlatform.HUAWEI);
        try {
            appsFlyer.init2(context, appsFlyerParams, params.isUserAnonymizationEnabled());
            return true;
        } catch (RuntimeException e) {
            ComplianceController.getInstance().addSdkProblem(TAG, "init error: " + e);
            MRGSLog.error(TAG + " init error", e);
            return false;
        }
    }

    public void trackActivity(Activity activity) {
        appsFlyer.onActivityResumed(activity);
    }

    /**
     * Reports a purchase whose price is given in units; falls back to USD when no currency is set.
     */
    public void logPurchase(MRGSMap receipt) {
        Object productId = receipt.get("productIdentifier");
        Object price = receipt.get("price_amount");
        Object currency = receipt.get("price_currency_code");
        Object type = receipt.get("type");
        // The stored quantity must be an Integer or the cast throws; 1 is passed as the default.
        int quantity = (int) receipt.get("quantity", 1);
        // Currency is not required here, unlike in the micros loggers, because a missing one falls
        // back to USD.
        if (productId != null && price != null && type != null) {
            String skuId = productId.toString();
            String transactionId = getTransactionId(receipt);
            // A non-numeric price throws NumberFormatException to the caller; the amount is used
            // as given, with no scaling.
            double amount = Double.parseDouble(price.toString());
            String currencyCode = currency == null ? null : currency.toString();
            if (!MRGSStringUtils.isNotEmpty(currencyCode)) {
                currencyCode = "USD";
            }
            appsFlyer.sendPurchase(skuId, transactionId, currencyCode, quantity, amount);
        }
    }


    /**
     * Reports a purchase priced in micros; a non-zero discount replaces the price,
     * and tracked purchases are reported with a zero amount.
     */
    public void logPurchaseMicros(MRGSMap receipt, boolean hasTracking) {
        Object productId = receipt.get("productId");
        Object price = receipt.get("price_amount_micros");
        Object currency = receipt.get("price_currency_code");
        Object type = receipt.get("type");
        Object discountPrice = receipt.get("discount_price");
        int quantity = (int) receipt.get("quantity", 1);
        if (productId != null && price != null && currency != null && type != null) {
            String skuId = productId.toString();
            String transactionId = getTransactionId(receipt);
            // Micros to units: 1990000 becomes 1.99.
            double amount = Double.valueOf(price.toString()) * 0.000001;
            // discount_price is used as given, with no micros scaling, and 0 means no discount.
            double discount = discountPrice == null ? 0.0 : Double.valueOf(discountPrice.toString());
            String currencyCode = currency.toString();
            // Tracking takes precedence over the discount, so a tracked purchase is sent with
            // amount 0 even when it is discounted.
            if (hasTracking) {
                amount = 0;
            } else if (discount != 0.0) {
                amount = discount;
            }
            appsFlyer.sendPurchase(skuId, transactionId, currencyCode, quantity, amount);
        }
    }

    /**
     * Reports a purchase from product JSON, taking the transaction id from the receipt's order id.
     */
    public void logReceipt(String data, String receipt, int quantity, double discountPrice, boolean hasTracking) {
        // A null map from unparsable data ends the call with nothing sent.
        MRGSMap receiptMap =  MRGSJson.mapWithString(data);
        if (receiptMap == null) {
            return;
        }
        Object productId = receiptMap.get("productId");
        Object priceAmountMicros = receiptMap.get("price_amount_micros");
        Object priceCurrencyCode = receiptMap.get("price_currency_code");
        Object type = receiptMap.get("type");
        if (productId != null && priceAmountMicros != null && priceCurrencyCode != null && type != null) {
            String skuId = productId.toString();
            // The transaction id comes from the orderId inside the separate receipt JSON, so a bad
            // receipt gives an empty id rather than a skipped purchase.
            String transactionId = parseOrderId(receipt);
            // For example, 4990000 micros becomes 4.99 before tracking or the discountPrice
            // argument can override it.
            double costAmount = Double.valueOf(priceAmountMicros.toString()) * 0.000001;
            String currencyCode = priceCurrencyCode.toString();

            if (hasTracking) {
                costAmount = 0;
            } else if (discountPrice != 0.0) {
                costAmount = discountPrice;
            }

            appsFlyer.sendPurchase(skuId, transactionId, currencyCode, quantity, costAmount);
        }
    }


    /**
     * Reports an in-app purchase priced in micros; a non-zero discount replaces the price,
     * and tracked purchases are reported with a zero amount.
     */
    public void logInAppPurchase(MRGSMap inAppPurchaseJson, boolean hasTracking) {
        Object productId = inAppPurchaseJson.get("productId");
        Object price = inAppPurchaseJson.get("price_amount_micros");
        Object currency = inAppPurchaseJson.get("price_currency_code");
        Object type = inAppPurchaseJson.get("type");
        Object discountPrice = inAppPurchaseJson.get("discount_price");
        int quantity = (int) inAppPurchaseJson.get("quantity", 1);
        if (productId != null && price != null && currency != null && type != null) {
            String skuId = productId.toString();
            String transactionId = getTransactionId(inAppPurchaseJson);
            // Same derivation as logPurchaseMicros: 990000 micros becomes 0.99 unless tracking or
            // discount_price replaces it.
            double amount = Double.valueOf(price.toString()) * 0.000001;
            double discount = discountPrice == null ? 0.0 : Double.valueOf(discountPrice.toString());
            String currencyCode = currency.toString();
            if (hasTracking) {
                amount = 0;
            } else if (discount != 0.0) {
                amount = discount;
            }
            appsFlyer.sendPurchase(skuId, transactionId, currencyCode, quantity, amount);
        }
    }

    public void logSubscription(SubscriptionEvent info) {
        // Sends the subscription as the af_subscribe event, with the map built by
        // SubscriptionEvent.
        appsFlyer.sendEvent("af_subscribe", info.toMap());
    }

    public void flushEvents() {
        // Runs the manager's cumulative session time tracking through Threads.executeInBackground,
        // so the calling thread does not run it; the module calls this on activity stop and on the
        // online action.
        Threads.executeInBackground(appsFlyer::trackCumulativeSessionTime);
    }

    public void logTrialStart(TrialEvent info) {
        // Trial starts go out as af_start_trial, with TrialEvent's map.
        appsFlyer.sendEvent("af_start_trial", info.toMap());
    }

    public void logRevenue(String skuId, String transactionId, String currencyCode, int quantity, double amount) {
        // A null id or currency drops the report; quantity and amount are passed through
        // unchecked.
        if (skuId != null && transactionId != null && currencyCode != null) {
            appsFlyer.sendPurchase(skuId, transactionId, currencyCode, quantity, amount);
        }
    }

    @Override
    public void sendEvent(String eventValue, Map eventValues) {
        appsFlyer.sendEvent(eventValue, eventValues);
    }

    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }
}
