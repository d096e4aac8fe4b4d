/*
 * Builds JSON request bodies for store purchases, game-reported purchases, custom logs, the
 * tracking config flag and metrics, and hands each to RequestDispatcher. Every URL comes from the
 * ApiUrls endpoints object combined with baseUrl. Purchases and the config go to the back of the
 * dispatcher queue, while logs and metrics go to the front. All requests except the config are
 * marked persistent. Serialization failures are logged or printed, and nothing is enqueued for
 * that call. sendLogin builds no request.
 */
package games.my.mrgs.internal.api;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSRevenue;
import games.my.mrgs.internal.ApiUrls;
import games.my.mrgs.internal.RequestDispatcher;
import games.my.mrgs.internal.payautotracker.InAppHistoryPurchase;

import network.ServiceApi;
import utils.Header;
import games.my.mrgs.metrics.MetricEvent;
import games.my.mrgs.utils.MRGSStringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrgsServiceApi implements ServiceApi {
    /**
     * Passed to every ApiUrls getter, so all endpoints share one host prefix.
     */
    public final String baseUrl;
    public final ApiUrls endpoints;

    public MrgsServiceApi(String baseUrl, ApiUrls endpoints) {
        this.baseUrl = baseUrl;
        this.endpoints = endpoints;
    }

    @Override
    public void sendPurchase(InAppHistoryPurchase purchase, String userId, String deviceId, String country, String idfa, String idfv, String appsFlyerId) {
        try {
            JSONObject root = new JSONObject();
            // The AppsFlyer id, idfa and idfv keys are written only when the value is non-empty.
            // The other keys are always present, even if their value is null or empty.
            if (MRGSStringUtils.isNotEmpty(appsFlyerId)) {
                root.put("appsflyerId", appsFlyerId);
            }

            JSONArray productParams = new JSONArray();
            // One object per SKU: products ["a","b"] become [{"sku":"a"},{"sku":"b"}].
            for (String item : purchase.getProducts()) {
                JSONObject product = new JSONObject();
                product.put("sku", item);
                productParams.put(product);
            }
            root.put("productParams", productParams);

            JSONObject device = new JSONObject();
            device.put("deviceId", deviceId);
            device.put("country", country);
            if (MRGSStringUtils.isNotEmpty(idfa)) {
                device.put("idfa", idfa);
            }
            if (MRGSStringUtils.isNotEmpty(idfv)) {
                device.put("idfv", idfv);
            }
            root.put("device", device);

            JSONObject transactionReceipt = new JSONObject();
            transactionReceipt.put("signature", purchase.getSignature());
            transactionReceipt.put("data", purchase.getData());
            // The receipt is stored as a JSON string, not a nested object, so the server receives
            // escaped JSON text in this field.
            root.put("transactionReceipt", transactionReceipt.toString());

            // True only when the type is exactly "subs". A null type throws NullPointerException,
            // which the JSONException catch does not handle.
            root.put("isSubscription", purchase.getType().equals("subs"));
            root.put("developerPayload", purchase.getDeveloperPayload());

            JSONObject user = new JSONObject();
            user.put("userId", userId);
            root.put("user", user);

            // Converts milliseconds to whole seconds by integer division: 5500 becomes 5.
            root.put("createTime", purchase.getPurchaseTime() / 1000L);

            Request2 request = new Request2.Builder()
                    .url(endpoints.getPaymentsUrl(baseUrl))
                    .post(Request2.RequestBody2.create(MediaType.APPLICATION_JSON, root.toString()))
                    .setPersistent(true)
                    .build();

            RequestDispatcher.enqueueLast(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A purchase the game reports itself: the revenue's own JSON with the device and user, sent
     * like the store purchases (persistent, at the back of the queue).
     */
    @Override
    public void sendCustomPurchase(MRGSRevenue revenue, String userId, String deviceId, String country, String idfa, String idfv, String appsFlyerId) {
        try {
            JSONObject root = new JSONObject();
            if (MRGSStringUtils.isNotEmpty(appsFlyerId)) {
                root.put("appsflyerId", appsFlyerId);
            }
            // Unlike the store path, the revenue object is nested as JSON, and no receipt or
            // createTime is added.
            root.put("revenue", revenue.toJson());

            JSONObject device = new JSONObject();
            device.put("deviceId", deviceId);
            device.put("country", country);
            if (MRGSStringUtils.isNotEmpty(idfa)) {
                device.put("idfa", idfa);
            }
            if (MRGSStringUtils.isNotEmpty(idfv)) {
                device.put("idfv", idfv);
            }
            root.put("device", device);

            JSONObject user = new JSONObject();
            user.put("userId", userId);
            root.put("user", user);

            Request2 request = new Request2.Builder()
                    .url(endpoints.getApiUrl(baseUrl, "payments/custom/add"))
                    .post(Request2.RequestBody2.create(MediaType.APPLICATION_JSON, root.toString()))
                    .setPersistent(true)
                    .build();

            RequestDispatcher.enqueueLast(request);
        } catch (JSONException e) {
            MRGSLog.error("MRGServiceApi#customPurchase, exception: " + e);
        }
    }

    @Override
    public void sendCustomLogs(String id, List events) {
        // The raw list is assumed to hold JSONObject items. A different element type throws
        // ClassCastException in the loop, and null entries are dropped.
        JSONArray list = new JSONArray();
        for (JSONObject rawEvent : (List<JSONObject>) events) {
            if (rawEvent != null) {
                list.put(rawEvent);
            }
        }

        // skip event sending, because it's empty
        if (list.length() == 0) {
            MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
            return;
        }

        Request2 request = new Request2.Builder()
                .url(endpoints.getApiUrl(baseUrl, id))
                .post(Request2.RequestBody2.create(MediaType.APPLICATION_JSON, list.toString()))
                .setPersistent(true)
                .build();

        // Placed at the front, so logs go out ahead of already queued purchases.
        RequestDispatcher.enqueueFirst(request);
    }

    @Override
    public void sendConfig(boolean enabled) {
        try {
            JSONObject root = new JSONObject();
            // The flag is sent as 1 or 0, not as a JSON boolean.
            root.put("mobTrackingEnabled", enabled ? 1 : 0);

            // This is the only request here built without setPersistent(true).
            Request2 request = new Request2.Builder()
                    .url(endpoints.getConfigUrl(baseUrl))
                    .post(Request2.RequestBody2.create(MediaType.APPLICATION_JSON, root.toString()))
                    .build();

            RequestDispatcher.enqueueLast(request);

        } catch (Exception e) {
            MRGSLog.error("MRGServiceApi#config, exception: " + e);
        }
    }

    @Override
    public void sendLogin(List<Header> headers, String loginProvider, String login, String userId, String userGroup, String loginProviderSig, String sig) {
        // No request is built here; the call always fails.
        new JSONObject();
        throw new NullPointerException();
    }

    @Override
    public void sendMetrics(List events) {
        JSONArray list = new JSONArray();
        // An event that fails to serialize is logged and skipped; the remaining events are still
        // sent in one array.
        for (MetricEvent event : (List<MetricEvent>) events) {
            try {
                list.put(event.toJson());
            } catch (JSONException exception) {
                MRGSLog.error("MRGServiceApi#metrics, exception: " + exception);
            }
        }

        // skip event sending, because it's empty
        if (list.length() > 0) {
            Request2 request = new Request2.Builder()
                    .url(endpoints.getMetricsUrl(baseUrl))
                    .post(Request2.RequestBody2.create(MediaType.APPLICATION_JSON, list.toString()))
                    .setPersistent(true)
                    .build();

            RequestDispatcher.enqueueFirst(request);
        } else {
            MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
        }
    }
}
