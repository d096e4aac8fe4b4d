/*
 * Implements MRGSAnalytics by forwarding calls to one AppsFlyerAdapter, after init has given it
 * the platform flag, params and anonymization setting. Each purchase method reads a store-specific
 * map or JSON string and drops the event if required keys are missing. It then reduces the data to
 * product, transaction id, currency, quantity and price for the adapter's trackPurchase. Sessions,
 * trials and subscriptions are passed straight through, with session tracking posted via
 * Threads.runOnMainThread.
 */
package games.my.mrgs.analytics.internal;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.analytics.internal.events.SubscriptionEvent;
import games.my.mrgs.analytics.internal.events.TrialEvent;
import games.my.mrgs.internal.integration.MRGSTorbeRel;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AnalyticsImpl extends MRGSAnalytics {

    /**
     * Uses the MRGSAnalytics name, so log lines and recorded problems read as coming from
     * MRGSAnalytics.
     */
    private static final String TAG = MRGSAnalytics.class.getSimpleName();

    private final AppsFlyerAdapter appsFlyer = new AppsFlyerAdapter();

    public boolean init(@NonNull Context context, @NonNull MRGServiceParams serviceParams, @Nullable MRGSAppsFlyerParams appsFlyerParams) {

        // Without AppsFlyer params nothing is initialised. The problem is recorded with
        // MRGSTorbeRel and logged, and false is returned.
        if (appsFlyerParams == null) {
            MRGSTorbeRel.getInstance().addProblems(TAG, "AppsFlyerParams is null");
            MRGSLog.error(TAG + " initialisation failed, cause: AppsFlyerParams is null");
            return false;
        }

        boolean isHuawei = serviceParams.getPlatform() == MRGSPlatform.HUAWEI;
        // The Huawei flag is set before the adapter's init so it is already in place when init
        // runs.
        appsFlyer.setHuaweiPlatform(isHuawei);

        try {
            appsFlyer.init(context, appsFlyerParams, serviceParams.isUserAnonymizationEnabled());
            return true;
        } catch (RuntimeException e) {
            MRGSTorbeRel.getInstance().addProblems(TAG, "init error: " + e);
            MRGSLog.error(TAG + " init error", e);
            return false;
        }
    }

    @NonNull
    @Override
    public MRGSAppsFlyer getAppsFlyer() {
        return appsFlyer;
    }

    @Override
    public void sendEvent(@NonNull String eventName, Map<String, Object> params) {
        appsFlyer.sendEvent(eventName, params);
    }

    public void start(@NonNull Activity activity) {
        appsFlyer.start(activity);
    }

    public void trackAmazonPurchase(@NonNull MRGSMap map) {
        Object productId = map.get("productIdentifier");
        Object price_amount_micros = map.get("price_amount");
        Object price_currency_code = map.get("price_currency_code");
        Object type = map.get("type");
        // Quantity defaults to 1 when the map has none.
        int quantity = map.get("quantity", Integer.valueOf(1));
        if (productId == null || price_amount_micros == null || type == null) {
            return;
        }

        String product = productId.toString();
        String transaction = getTransactionId(map);
        // Unlike the other stores, price_amount is used as a plain amount, not micros, so 0.99 is
        // sent as 0.99. A missing or empty currency becomes USD.
        double price = Double.parseDouble(price_amount_micros.toString());
        String currency = price_currency_code == null ? null : price_currency_code.toString();
        if (!MRGSStringUtils.isNotEmpty(currency)) {
            currency = "USD";
        }

        appsFlyer.trackPurchase(product, transaction, currency, quantity, price);
    }

    public void trackPurchase(String productName, String transactionId, String currency, int quantity, double price) {
        if (productName == null || transactionId == null || currency == null) {
            return;
        }

        appsFlyer.trackPurchase(productName, transactionId, currency, quantity, price);
    }

    public void trackPurchase(String purchase, String receiptData, int quantity, double price, boolean isTrial) {
        // The purchase JSON must parse and carry productId, price_amount_micros,
        // price_currency_code and type, or nothing is sent.
        MRGSMap p = MRGSJson.mapWithString(purchase);
        if (p == null) {
            return;
        }

        Object productId = p.get("productId");
        Object price_amount_micros = p.get("price_amount_micros");
        Object price_currency_code = p.get("price_currency_code");
        Object type = p.get("type");
        if (productId == null || price_amount_micros == null || price_currency_code == null || type == null) {
            return;
        }

        String product = productId.toString();
        // The transaction id is the orderId from the receipt JSON, or an empty string when that is
        // absent or cannot be read.
        String transactionId = getGoogleOrderId(receiptData);
        double price_amount = Double.valueOf(price_amount_micros.toString()) * 1E-6;
        String currency = price_currency_code.toString();
        // A trial is sent at 0. Otherwise a nonzero price argument wins over the store price; for
        // example, price 0 with 990000 micros gives 0.99.
        double actualPrice = isTrial ? 0 : (price != 0 ? price : price_amount);

        appsFlyer.trackPurchase(product, transactionId, currency, quantity, actualPrice);
    }

    public void trackHuaweiPurchase(@NonNull MRGSMap map, boolean isTrial) {
        Object productId = map.get("productId");
        Object price_amount_micros = map.get("price_amount_micros");
        Object price_currency_code = map.get("price_currency_code");
        Object type = map.get("type");
        Object discount_price = map.get("discount_price");
        int quantity = map.get("quantity", Integer.valueOf(1));

        if (productId == null || price_amount_micros == null || price_currency_code == null || type == null) {
            return;
        }

        String product = productId.toString();
        String transaction = getTransactionId(map);
        double price_amount = Double.valueOf(price_amount_micros.toString()) * 1E-6;
        // discount_price is taken as a plain amount and replaces the micros price when nonzero. A
        // discount of 4.99 gives 4.99; no discount with 9990000 micros gives 9.99; a trial still
        // sends 0.
        double discount_price_amount = discount_price == null ? 0 : Double.valueOf(discount_price.toString());
        String currency = price_currency_code.toString();
        double actualPrice = isTrial ? 0 : (discount_price_amount != 0 ? discount_price_amount : price_amount);

        appsFlyer.trackPurchase(product, transaction, currency, quantity, actualPrice);
    }

    public void trackSamsungPurchase(@NonNull MRGSMap map, boolean isTrial) {
        Object productId = map.get("productId");
        Object price_amount_micros = map.get("price_amount_micros");
        Object price_currency_code = map.get("price_currency_code");
        Object type = map.get("type");
        Object discount_price = map.get("discount_price");
        int quantity = map.get("quantity", Integer.valueOf(1));

        if (productId == null || price_amount_micros == null || price_currency_code == null || type == null) {
            return;
        }

        String product = productId.toString();
        String transaction = getTransactionId(map);
        double price_amount = Double.valueOf(price_amount_micros.toString()) * 1E-6;
        double discount_price_amount = discount_price == null ? 0 : Double.valueOf(discount_price.toString());
        String currency = price_currency_code.toString();
        // Same rule as the Huawei path: a trial gives 0, then a nonzero discount applies, then the
        // micros price scaled by 1E-6.
        double actualPrice = isTrial ? 0 : (discount_price_amount != 0 ? discount_price_amount : price_amount);

        appsFlyer.trackPurchase(product, transaction, currency, quantity, actualPrice);
    }

    public void trackTotalSession() {
        // Every other method here runs on the caller's thread; only this one is handed to
        // Threads.runOnMainThread.
        Threads.runOnMainThread(appsFlyer::trackTotalSession);
    }

    public void trackTrial(@NonNull TrialEvent event) {
        appsFlyer.trackTrial(event);
    }

    public void trackSubscription(@NonNull SubscriptionEvent event) {
        appsFlyer.trackSubscription(event);
    }

    @NonNull
    private String getGoogleOrderId(String purchase) {
        try {
            MRGSMap p = MRGSJson.mapWithString(purchase);
            if (p != null) {
                // Any failure while parsing is swallowed, so callers always get a non-null id,
                // possibly empty.
                return p.get("orderId", "");
            }
        } catch (Exception ignored) {
        }

        return "";
    }

    @NonNull
    private String getTransactionId(@NonNull MRGSMap map) {
        try {
            // Returns transaction_id when present, else an empty string, including when the lookup
            // throws.
            return map.get("transaction_id", "");
        } catch (Exception ignored) {
        }

        return "";
    }
}
