/*
 * Turns a finished purchase-validation load into one analytics event. onLoadSuccess parses the url
 * string as JSON and drops the result when it has no action, carries an errorText, has sendToAf
 * set to false or was already reported. It then routes the purchase: subscriptions go to
 * trackTrial or trackSubscription, and everything else goes to trackPurchase. trackPurchase tries
 * the Google, Samsung, Huawei and Amazon store paths in that order, stops at the first that logs,
 * and otherwise falls back to a generic revenue event. Every path logs through the
 * MRGSAnalyticsImpl singleton, and several write extra keys into the maps they receive.
 */
package games.my.mrgs.analytics.internal;

import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.analytics.MRGSAnalytics;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MapValues;
import games.my.mrgs.utils.MRGSJson;

import games.my.mrgs.analytics.internal.events.SubscriptionEvent;
import games.my.mrgs.analytics.internal.events.TrialEvent;

public final class PurchaseReporter implements MRGSTransferManager.DataLoadCallback {

    @Override
    public void onLoadSuccess(String url, MRGSMap response) {
        // A null response ends processing silently; the JSON parsed from url, not the response,
        // holds the action, errorText, status and flags checked below.
        if (response == null) return;
        MRGSMap post = MRGSJson.mapWithString(url);
        if (post == null || post.valueForKey("action") == null || post.valueForKey("errorText") != null)
            return;

        // sendToAf defaults to true, so only an explicit false skips client-side reporting.
        if (!shouldSendToAppsFlyer(post)) {
            MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.");
            return;
        }

        if (isAlreadyReported(post)) {
            MRGSLog.vp("MRGSAnalytics trackPurchase was sent before: " + post);
            return;
        }

        MRGSLog.vp("MRGSAnalytics trackPurchase: " + post);
        // Subscription detection reads productType from the response's POST map, while the trial
        // flag comes from the parsed map; a missing isTrialPeriod counts as not a trial.
        if (isSubscriptionPurchase(response)) {
            boolean isTrialPeriod = (Boolean) MapValues.getValueOr(post, "isTrialPeriod", false);
            if (isTrialPeriod) {
                trackTrial(response);
            }  else {
                // The parsed map goes first and the transfer response second; trackSubscription
                // reads status and flags from the first and POST from the second.
                trackSubscription(post, response);
            }
        } else {
            trackPurchase(post, response);
        }
    }

    /**
     * Failed loads are ignored, so nothing is reported for them.
     */
    @Override
    public void onLoadError(MRGSMap request, String error, MRGSMap response) {
    }

    /**
     * Checks the three Google fields in order, returns false at the first that
     * MRGSStringUtils.isEmpty rejects and logs which one; it returns true only when all three
     * pass.
     */
    public final boolean checkPurchaseParams(String gIt, String gData, String gSignature) {

        if (MRGSStringUtils.isEmpty(gIt)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: skuDetails is empty");
            return false;
        }

        if (MRGSStringUtils.isEmpty(gData)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: purchaseData is empty");
            return false;
        }

        if (MRGSStringUtils.isEmpty(gSignature)) {
            MRGSLog.vp("MRGSAnalyticsModule:checkPurchaseParams error: dataSignature is empty");
            return false;
        }

        return true;
    }

    /**
     * Accepts discount_price as a String or a Double; any other type, or an absent key, yields
     * 0.0. For example "1.99" gives 1.99, while Integer 5 gives 0.0. Double.parseDouble throws
     * NumberFormatException on non-numeric text, and this method does not catch it.
     */
    public final double getDiscountPrice(MRGSMap params) {
        Object discount = params.get("discount_price");
        double price = 0.;
        if (discount instanceof String) {
            price = Double.parseDouble((String) discount);
        } else if (discount instanceof Double) {
            price = (Double) discount;
        }
        return price;
    }

    public final boolean shouldSendToAppsFlyer(MRGSMap params) {
        return (boolean) MapValues.getValueOr(params, "sendToAf", true);
    }

    /**
     * Returns true when the purchase must not be reported again. A missing or negative status
     * counts as reported. With a status of 0 or above, a present isFirstClientValidation key
     * decides alone, and a true value returns false. Without that key, status 0 returns false and
     * any positive status, such as 2, returns true.
     */
    public final boolean isAlreadyReported(MRGSMap params) {
        int status = (int) params.get("status", -1);
        MRGSLog.vp("MRGSAnalytics status: " + status);
        if (status >= 0) {
            if (params.containsKey("isFirstClientValidation")) {
                boolean isFirstValidation = (boolean) params.get("isFirstClientValidation", false);
                MRGSLog.vp("MRGSAnalytics isFirstClientValidation: " + isFirstValidation);
                return !isFirstValidation;
            } else if (status == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Reads productType from the response's POST map and leaves the decision to
     * AppsFlyerParamsHelper.isSubscription; a missing POST map is logged and returns false.
     */
    public final boolean isSubscriptionPurchase(final MRGSMap response) {
        MRGSMap post = (MRGSMap) MapValues.getValueOr(response, "POST", null);
        if (post != null) {
            String productType = (String)MapValues.getValueOr(post, "productType", null);
            return AppsFlyerParamsHelper.isSubscription(productType);
        } else {
            MRGSLog.vp("MRGSAnalyticsModule isPurchaseSubscription, failed: post params is null");
            return false;
        }
    }

    /**
     * Handles only a billing value exactly equal to "amazon". Any other value, or a missing
     * product map, returns false so the caller moves on. Before logging, it writes price_amount
     * from the paymentAmount in postParams and transaction_id into the product map itself.
     */
    public final boolean trackAmazonPurchase(MRGSMap postParams, MRGSMap billingParams) {
        String billing = (String)billingParams.get("billing");
        if (billing == null || !billing.equals("amazon")) {
            return false;
        } else {
            MRGSMap product = (MRGSMap) billingParams.get("product");
            if (product == null) return false;

            product.put("price_amount", postParams.get("paymentAmount"));
            product.put("transaction_id", billingParams.get("transactionId"));

            MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
            analytics.logPurchase(product);
            return true;
        }

    }

    /**
     * Reads the Google item, data and signature strings, the quantity (default 1) and the
     * discount. It logs a receipt only when checkPurchaseParams accepts all three strings;
     * otherwise it returns false so the next store is tried.
     */
    public final boolean trackGooglePurchase(MRGSMap params, boolean isTestPurchase) {
        String gIt = (String) params.get("GOOGLE_ITEM");
        String gData = (String) params.get("GOOGLE_DATA");
        String gSignature = (String) params.get("GOOGLE_SIGNATURE");
        int count = (int)params.get("quantity", 1);
        double discountPrice = getDiscountPrice(params);

        if (checkPurchaseParams(gIt, gData, gSignature)) {
            MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
            analytics.logReceipt(gIt, gData, count, discountPrice, isTestPurchase);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the normalized discount back into the HUAWEI_ITEM map, replacing any String value
     * with a double, then passes the item to logPurchaseMicros.
     */
    public final boolean trackHuaweiPurchase(MRGSMap params, boolean isTestPurchase) {
        MRGSMap item = (MRGSMap) params.get("HUAWEI_ITEM");
        if (item == null) return false;

        double discountPrice = getDiscountPrice(params);

        item.put("discount_price", discountPrice);
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        analytics.logPurchaseMicros(item, isTestPurchase);
        return true;
    }

    /**
     * Follows the same pattern as the Huawei path, using SAMSUNG_ITEM and logInAppPurchase.
     */
    public final boolean trackSamsungPurchase(MRGSMap params, boolean isTestPurchase) {
        MRGSMap item = (MRGSMap) params.get("SAMSUNG_ITEM");
        if (item == null) return false;

        double discountPrice = getDiscountPrice(params);

        item.put("discount_price", discountPrice);
        MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
        analytics.logInAppPurchase(item, isTestPurchase);
        return true;
    }

    /**
     * Here response is the JSON-parsed map and params is the transfer response. A status of 0
     * becomes the flag passed to SubscriptionEvent.newEvent. isTestPurchase is cast to int, so a
     * Boolean value throws ClassCastException. Any Throwable raised while building or logging the
     * event is logged and swallowed.
     */
    public final void trackSubscription(final MRGSMap response, final MRGSMap params) {
        MRGSMap post = (MRGSMap) MapValues.getValueOr(params, "POST", null);
        if (post != null) {
            try {
                int status = (int) response.get("status", -1);
                boolean isInIntroOfferPeriod = (boolean) MapValues.getValueOr(response, "isInIntroOfferPeriod", false);
                boolean isTestPurchase = (int)MapValues.getValueOr(response, "isTestPurchase", 0) == 1;
                SubscriptionEvent subscription = SubscriptionEvent.newEvent(post, status == 0, isInIntroOfferPeriod, isTestPurchase);
                MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
                analytics.logSubscription(subscription);
            } catch (Throwable ex) {
                MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: " + ex);
            }
        } else {
            MRGSLog.vp("MRGSAnalyticsModule trackSubscription, failed: post params is null");
        }
    }

    /**
     * Builds the trial event from the response's POST map; a missing map or any Throwable is only
     * logged.
     */
    public final void trackTrial(final MRGSMap response) {
        MRGSMap post = (MRGSMap) MapValues.getValueOr(response, "POST", null);
        if (post != null) {
            try {
                TrialEvent trial = TrialEvent.newEvent(post);
                MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
                analytics.logTrialStart(trial);
            } catch (Throwable ex) {
                MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: " + ex);
            }
        } else {
            MRGSLog.vp("MRGSAnalyticsModule trackTrial, failed: post params is null");
        }
    }

    public final void trackPurchase(MRGSMap params, MRGSMap response) {
        MRGSMap sendingParams = (MRGSMap) response.get("SENDING_PARAMS");
        MRGSMap post = (MRGSMap) MapValues.getValueOr(response, "POST", null);

        // Without SENDING_PARAMS, neither the store paths nor the fallback run.
        if (sendingParams == null) {
            MRGSLog.vp("MRGSAnalytics trackPurchase, failed: sending params is null");
            return;
        }

        boolean isInIntroOfferPeriod = (boolean) MapValues.getValueOr(params, "isInIntroOfferPeriod", false);
        // The offer price is copied into sendingParams as discount_price before the store paths
        // read it, so intro-offer purchases report the offer price.
        if (post != null && isInIntroOfferPeriod) {
            applyOfferPrice(sendingParams, post);
        }
        boolean isTestPurchase = (int) MapValues.getValueOr(params, "isTestPurchase", 0) == 1;
        // Order matters: the first store path that returns true ends the method, and the generic
        // revenue event below runs only when none match.
        if (trackGooglePurchase(sendingParams, isTestPurchase)) return;
        if (trackSamsungPurchase(sendingParams, isTestPurchase)) return;
        if (trackHuaweiPurchase(sendingParams, isTestPurchase)) return;
        if (trackAmazonPurchase(params, post)) return;

        try {
            String transactionIdentifier = (String) post.get("transactionIdentifier");
            String transactionId = (String) post.get("transactionId");
            int productQuantity = (int) post.get("quantity", 1);

            // price_micros and currency are read only when present. A null revenue from
            // priceMicrosToRevenue, or an empty currency, triggers the USD fallback below.
            String priceMicros = sendingParams.containsKey("price_micros") ? (String) sendingParams.get("price_micros") : null;
            String priceCurrency = sendingParams.containsKey("currency") ? (String) sendingParams.get("currency") : null;
            Double revenue = AppsFlyerParamsHelper.priceMicrosToRevenue(priceMicros);
            
            // Without a usable store price, fall back to the payment amount in USD
            if (revenue == null || MRGSStringUtils.isEmpty(priceCurrency)) {
                revenue = ((Number) params.get("paymentAmount", 0)).doubleValue();
                priceCurrency = "USD";
            }

            // This check runs after the fallback, so a test purchase still logs an event with zero
            // revenue even when the USD payment amount was used.
            if (isTestPurchase) {
                revenue = 0.;
            }

            MRGSAnalyticsImpl analytics = (MRGSAnalyticsImpl) MRGSAnalytics.getInstance();
            analytics.logRevenue(transactionIdentifier, transactionId, priceCurrency, productQuantity, revenue);
        } catch (Exception ex) {
            MRGSLog.error("MRGSAnalytics trackPurchase, failed: cause: ", ex);
        }
    }

    /**
     * Copies product.offerPrice.price from the POST map into sendingParams as discount_price. It
     * returns unchanged when product is missing, empty or has no offerPrice. A missing price
     * writes Integer 0, which getDiscountPrice later reads as 0.0.
     */
    public final void applyOfferPrice(MRGSMap sendingParams, MRGSMap post) {
        MRGSMap parameters = (MRGSMap) MapValues.getValueOr(post, "product", new MRGSMap());
        if (parameters.isEmpty() || !parameters.containsKey("offerPrice")) return;
        MRGSMap offerPrice = (MRGSMap) MapValues.getValueOr(parameters, "offerPrice", null);
        if (offerPrice == null) return;
        sendingParams.put("discount_price", MapValues.getValueOr(offerPrice, "price", 0));
    }
}
