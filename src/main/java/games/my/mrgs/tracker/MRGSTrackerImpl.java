/*
 * Collects analytics events, ad revenue reports and user profiles into batches keyed by endpoint
 * path, and hands those batches to the request dispatcher. The public track methods check input on
 * the caller's thread. They then build JSON on a background thread, pass it through EventEnricher,
 * and add the result to eventBatches. A batch is sent once it holds 20 entries, or once
 * FLUSH_INTERVAL_SECONDS have passed since lastFlushTime, but only after MRGService reports that
 * it is initialized. Callers share one object through getInstance, so eventBatches, defaultParams
 * and isFlushing are reached from several threads and guarded by their own monitors.
 */
package games.my.mrgs.tracker;

import games.my.mrgs.internal.utils.Preconditions;
import app.util.Threads;

import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.EventTracker;
import games.my.mrgs.internal.RequestDispatcher;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGS;

public final class MRGSTrackerImpl {

    /**
     * Sixty seconds; flushIfReady compares it against MRGS.timeUnix values, so lastFlushTime must
     * also be held in seconds.
     */
    public static final int FLUSH_INTERVAL_SECONDS = (int) TimeUnit.MINUTES.toSeconds(1);

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object once another thread
     * has published it.
     */
    public static volatile MRGSTrackerImpl instance;

    /**
     * Keys are normalized paths. After a flush each list is cleared but its key is kept, so the
     * map only grows by endpoint.
     */
    public final Map<String, List<JSONObject>> eventBatches = new HashMap<>();
    /**
     * Maps event names to relative paths; several diagnostic events share "event/stat/".
     */
    public final Map<String, String> endpoints = new HashMap<>();
    public final Map<String, Object> defaultParams = new HashMap<>();
    /**
     * Set while flushPending runs, so an overlapping call, including a reentrant one from
     * addToBatch, returns at once instead of sending the same batch twice.
     */
    public final AtomicBoolean isFlushing = new AtomicBoolean(false);
    /**
     * Starts at 0, so the first time check in flushIfReady passes as soon as MRGS.timeUnix returns
     * 60 or more.
     */
    public long lastFlushTime = 0L;

    public MRGSTrackerImpl() {
        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");
        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");
        endpoints.put("advertising_tracking_error", "event/stat/");
        endpoints.put("mrgs_sdk_self_diagnostic", "event/stat/");
        endpoints.put("mrgs_dma_start", "event/stat/");
        endpoints.put("notificationTrackingError", "event/stat/");
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * read inside it stops two threads from each creating an object.
     */
    public static MRGSTrackerImpl getInstance() {
        MRGSTrackerImpl localInstance = instance;
        if (null == localInstance) {
            synchronized (MRGSTrackerImpl.class) {
                localInstance = instance;
                if (null == localInstance) {
                    instance = localInstance = new MRGSTrackerImpl();
                }
            }
        }
        return localInstance;
    }

    /**
     * Only the three names are checked here; revenueAmount and customParams are passed as given,
     * and all JSON work runs on a background thread.
     */
    public void trackAdRevenue(final String monetizationNetwork, final String mediationNetwork, final String currencyCode, final double revenueAmount, final Map<String, String> customParams) {

        // >>> InputValidators
        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSTrackerImpl.this.reportAdRevenue(monetizationNetwork, mediationNetwork, currencyCode, revenueAmount, customParams);
            }
        });
    }

    public void trackEvent(final MRGSTrackerEvent event) {
        MRGSLog.vp("MRGSTracker trackEvent: " + event);
        // >>> InputValidator
        if (null == event) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event cannot be null");
            return;
        }

        if (MRGSStringUtils.isEmpty(event.endpoint)) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSTrackerImpl.this.sendEvent(event);
            }
        });
    }

    public void trackCustomEvent(String eventName, Map<String, ?> eventParameters) {
        MRGSLog.d("MRGSTracker trackEvent: " + eventName + ", with params: " + eventParameters);
        // A copy, so changes the caller makes to its own map after this call do not reach the
        // background task.
        final Map<String, Object> parameters = null == eventParameters
                ? null : new HashMap<String, Object>(eventParameters);

        // For example, "level_up" resolves to "event/custom/". "mrgs_custom_endpoint" whose
        // parameters lack a String "mrgs_endpoint" resolves to null and is dropped here.
        final String normalizedEndpoint = resolveEndpoint(eventName, parameters);
        if (MRGSStringUtils.isEmpty(normalizedEndpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSTrackerImpl.this.sendCustomEvent(normalizedEndpoint, eventName, parameters);
            }
        });
    }

    public void trackProfile(MRGSTrackerUserProfile profile) {
        MRGSLog.d("MRGSTracker trackProfile: " + profile);
        Preconditions.checkNotNull(profile, "profile cannot be null");
        MRGS.timeUnix();
        // Always fails with a NullPointerException.
        throw null;
    }

    public void trackUserProfile(MRGSTrackerUserProfile profile) {
        MRGSLog.d("MRGSTracker trackUserProfile: " + profile);
        if (null == profile) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: profile cannot be null");
            return;
        }

        // >>> userId
        String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }
        // User id and update time are stamped on the caller's thread, before the background send,
        // so they reflect the moment of the call.
        profile.setUserId(userId);

        int createTs = MRGS.timeUnix();
        profile.setUpdateTime(createTs);

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                MRGSTrackerImpl.this.sendUserProfile(profile);
            }
        });
    }

    /**
     * The dispatcher's send window opened (the app went to the background): every batch goes out.
     */
    public void onActivate() {
        flushPending();
    }

    public void flush() {
        flushIfReady(null);
    }

    /**
     * Sends every non-empty batch, whatever its size or age; flush and flushIfReady route here
     * once their own conditions are met.
     */
    public void flushPending() {
        MRGSLog.function();

        // Events stay queued until the service is initialized; a later call sends them.
        if (!MRGService.getInstance().isInitialized()) {
            return;
        }

        if (!isFlushing.compareAndSet(false, true)) {
            return;
        }

        synchronized (eventBatches) {
            // Updated even when nothing is queued, which restarts the interval used by
            // flushIfReady.
            lastFlushTime = MRGS.timeUnix();
            // True only when no endpoint has ever been batched; cleared lists still count as
            // entries.
            if (eventBatches.values().isEmpty()) {
                isFlushing.set(false);
                return;
            }

            for (Map.Entry<String, List<JSONObject>> entry : eventBatches.entrySet()) {
                List<JSONObject> batch = entry.getValue();
                if (batch.isEmpty()) {
                    continue;
                }

                sendBatch(entry.getKey(), batch);
                // Cleared only after sendBatch returns; what happens to the packets afterwards is
                // up to the request factory.
                batch.clear();
            }
        }

        isFlushing.set(false);
    }

    /**
     * Replaces the whole set rather than merging it, so keys missing from params stop being sent.
     */
    public void setDefaultParams(Map<String, Object> params) {
        MRGSLog.function();
        MRGSLog.d("Setup default event parameters: " + params);
        synchronized (defaultParams) {
            defaultParams.clear();
            defaultParams.putAll(params);
        }
    }

    /**
     * Known names map to fixed paths. "mrgs_custom_endpoint" takes its path from the String
     * parameter "mrgs_endpoint", or null if that is absent or not a String. Any other name,
     * including "mrgs_custom_endpoint" with null parameters, gets "event/custom/".
     */
    public final String resolveEndpoint(String endpoint, Map<String, Object> parameters) {
        if (endpoints.containsKey(endpoint)) {
            return endpoints.get(endpoint);
        }

        if (endpoint.equals("mrgs_custom_endpoint") && null != parameters) {
            Object value = parameters.get("mrgs_endpoint");
            return value instanceof String ? (String) value : null;
        }

        return "event/custom/";
    }

    public final void enqueueAdRevenue(String endpoint, JSONObject data) {
        addToBatch(endpoint, data);
    }

    public final void reportAdRevenue(String monetizationNetwork, String mediationNetwork, String currencyCode, double revenueAmount, Map<String, String> customParams) {
        // Each report goes to EventTracker first; the batched copy is built after that and can
        // still be skipped by its own checks.
        EventTracker.trackEvent(monetizationNetwork, mediationNetwork, currencyCode, revenueAmount, (Map) customParams);

        buildAdRevenueEvent("mrgs_ad_revenue_event", monetizationNetwork, mediationNetwork, currencyCode, revenueAmount, customParams);
    }

    public void buildAdRevenueEvent(String eventName, String monetizationNetwork, String mediationNetwork, String currencyCode, double revenueAmount, Map<String, String> customParams) {
        // >>> check endpoint exist
        final String endpoint = resolveEndpoint(eventName, null);
        if (MRGSStringUtils.isEmpty(endpoint)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause no endpoint. Skipping.");
            return;
        }
        // >>> InputValidators
        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }
        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        JSONObject data;
        try {
            data = new JSONObject();
            data.put("monetizationNetwork", monetizationNetwork);
            data.put("mediationNetwork", mediationNetwork);
            data.put("eventRevenueCurrency", currencyCode);
            data.put("eventRevenue", revenueAmount);

            // Example: {auction_id:"a1", placement:"top"} gives auctionId "a1" and customParams
            // "{\"placement\":\"top\"}". putOpt skips the ad keys that are absent, because remove
            // returns null for them.
            if (null != customParams && !customParams.isEmpty()) {
                Map<String, String> paramsMap = new HashMap<>(customParams);
                data.putOpt("auctionId", paramsMap.remove("auction_id"));
                data.putOpt("adUnit", paramsMap.remove("ad_unit"));
                data.putOpt("adType", paramsMap.remove("ad_type"));
                data.putOpt("adUnitName", paramsMap.remove("ad_unit_name"));

                if (!paramsMap.isEmpty()) {
                    // Leftover keys are sent as one JSON string, not as a nested object.
                    data.put("customParams", new JSONObject(paramsMap).toString());
                }
            }

            // The enriched object reaches the batch only through this callback.
            EventEnricher.enrich(data, new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject data) {
                    MRGSTrackerImpl.this.enqueueAdRevenue(endpoint, data);
                }
            });
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackAdRevenue failed failed, cause: " + e);
        }
    }

    public final void enqueueEvent(String endpoint, JSONObject data) {
        addToBatch(endpoint, data);
    }

    public final void sendEvent(MRGSTrackerEvent event) {
        try {
            final String endpoint = event.endpoint;
            // toJson may throw JSONException; the event is then logged and dropped.
            EventEnricher.enrich(event.toJson(), new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject data) {
                    MRGSTrackerImpl.this.enqueueEvent(endpoint, data);
                }
            });
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackEvent(MRGSTrackerEvent) failed, cause: " + e);
        }
    }

    public final void enqueueCustomEvent(String endpoint, JSONObject eventData) {
        addToBatch(endpoint, eventData);
    }

    public final void sendCustomEvent(final String normalizedEndpoint, String eventName, Map<String, ?> parameters) {
        // Later puts win, so caller parameters override default parameters, and both can override
        // "eventName". For example, default {lang:"en"} plus parameters {lang:"de"} sends lang
        // "de".
        final Map<String, Object> data = new HashMap<>();
        if (normalizedEndpoint.equals("event/custom/")) {
            data.put("eventName", eventName);
        }

        synchronized (defaultParams) {
            if (!defaultParams.isEmpty()) {
                data.putAll(defaultParams);
            }
        }

        if (null != parameters && !parameters.isEmpty()) {
            data.putAll(parameters);
        }

        EventEnricher.enrich(new JSONObject(data), new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject eventData) {
                MRGSTrackerImpl.this.enqueueCustomEvent(normalizedEndpoint, eventData);
            }
        });
    }

    public final void sendUserProfile(MRGSTrackerUserProfile profile) {
        // Profiles always go to this fixed path, whatever endpoint map entries exist.
        final String endpoint = "event/custom/profile/";
        try {
            addToBatch(endpoint, profile.toJson());
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackUserProfile(MRGSTrackerUserProfile) failed, cause: " + e);
        }
    }

    /**
     * Oversized or unmeasurable events are dropped after a verbose log; the caller gets no error.
     */
    public final synchronized void addToBatch(String endpoint, JSONObject eventData) {
        if (!isSizeAllowed(eventData)) {
            return;
        }

        synchronized (eventBatches) {
            // Batches are keyed and sent under the normalized form, so names that normalize to the
            // same path share one list.
            endpoint = TrackerUtils.normalizePath(endpoint);
            List<JSONObject> batch = eventBatches.get(endpoint);
            if (null == batch) {
                batch = new ArrayList<>();
                eventBatches.put(endpoint, batch);
            }

            batch.add(eventData);
            // Runs while holding this object's monitor and then the eventBatches monitor, the same
            // order flush uses. flushPending enters eventBatches again on the same thread.
            flushIfReady(batch);
        }
    }

    /**
     * A null batch, as from flush, skips the size test. Otherwise 20 entries trigger a flush.
     * Failing that, with lastFlushTime 1000, a call at 1059 does nothing and one at 1060 flushes
     * everything.
     */
    public final synchronized void flushIfReady(List<JSONObject> batch) {
        boolean mayFlush = (null != batch) && (batch.size() >= 20);
        if (!mayFlush) {
            long now = MRGS.timeUnix();
            mayFlush = now >= (lastFlushTime + FLUSH_INTERVAL_SECONDS);
        }

        if (mayFlush) {
            flushPending();
        }
    }

    public final void sendBatch(String endpoint, List<JSONObject> batch) {
        // Each packet is kept within the same 131070 limit that isSizeAllowed applies to a single
        // event, and each packet goes out as its own request.
        List<List<JSONObject>> packets = TrackerUtils.splitByLimit(batch, 131070);
        for (List<JSONObject> packet : packets) {
            RequestDispatcher.getRequestFactory().sendCustomLogs(endpoint, packet);
        }
    }

    /**
     * Any exception thrown while measuring counts as a rejection, so a malformed object is dropped
     * rather than queued.
     */
    public final boolean isSizeAllowed(JSONObject data) {
        try {
            int size = TrackerUtils.byteSize(data);
            if (size > 131070) {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + data);
                return false;
            }
        } catch (Throwable t) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + t);
            return false;
        }

        return true;
    }

}
