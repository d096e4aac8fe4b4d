/*
 * Buffers analytics events in memory, grouped by normalized endpoint path, and sends them in
 * byte-limited batches through the request factory. The public track methods check input on the
 * caller's thread. They then build a JSONObject, usually on a background thread, pass it through
 * EventEnricher, and hand the result to recordEvent. recordEvent drops oversized events, appends
 * the rest to the list for their endpoint and calls flushIfNeed. A flush runs when one endpoint's
 * list reaches 20 events or 60 seconds have passed since the last flush, but flush does nothing
 * until MRGService reports it is initialized, so events stay buffered until then.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGSAppsflyerMetricsDispatcher;
import games.my.mrgs.internal.RequestDispatcher;
import games.my.mrgs.internal.utils.Preconditions;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class Tracker {
    public static final String AD_LOADED_EVENT_NAME = "mrgs_ad_loaded_revenue_event";
    public static final String AD_REVENUE_EVENT_NAME = "mrgs_ad_revenue_event";

    private static final String REC_SYS_EVENT_NAME = "mrgs_recsys_event";
    private static final String TAG = "MRGSTracker";
    private static final String CUSTOM_EVENT_NAME = "mrgs_custom_endpoint";
    /**
     * Sixty seconds, compared against differences of MRGS.timeUnix() values in flushIfNeed.
     */
    private static final int MAX_TIME_TO_SENDING = (int) TimeUnit.MINUTES.toSeconds(1);
    /**
     * 131070 bytes, used twice: as the limit for a single event in canSendEvent and as the limit
     * for each batch in sendSafety.
     */
    private static final int MAX_EVENTS_BODY_BYTES_SIZE = 128 * 1024 - 2; //128kb
    /**
     * Number of events in one endpoint's list that forces a flush, independent of the time
     * condition.
     */
    private static final int MAX_SIZE_TO_SENDING = 20;
    private static final String PARAM_EVENT_NAME = "eventName";
    private static final String PARAM_ENDPOINT_NAME = "mrgs_endpoint";
    private static final String DEFAULT_EVENT_ENDPOINT = "event/custom/";
    private static final String AF_DMA_EVENT = "af_dma_start";
    private static volatile Tracker instance;
    /**
     * Keys are normalized endpoint paths, and each key is later passed as the endpoint to
     * sendSafety; after sending, lists are cleared but keys stay.
     */
    private final Map<String, List<JSONObject>> events = new HashMap<>();
    /**
     * Fixed routing for known event names; several names share "event/stat/", so they are buffered
     * in the same list.
     */
    private final Map<String, String> endpointsMap = new HashMap<>();
    /**
     * Default parameters merged into every trackEvent(String, Map) body; guarded by its own
     * monitor, not the events lock.
     */
    private final Map<String, Object> extraParams = new HashMap<>();
    private final AtomicBoolean isFlushRunning = new AtomicBoolean(false);
    /**
     * Time of the last flush in MRGS.timeUnix() units; starting at 0 means the first time check
     * after startup already meets the 60-second condition.
     */
    private long lastSentTime = 0;

    public Tracker() {
        endpointsMap.put("mrgs_chat_message", "event/chat/add/");
        endpointsMap.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpointsMap.put(REC_SYS_EVENT_NAME, "event/recsys/ingame/");
        endpointsMap.put(AD_REVENUE_EVENT_NAME, "event/adRevenue/");
        endpointsMap.put(AD_LOADED_EVENT_NAME, "event/loadedAdRevenue/");
        endpointsMap.put("advertising_tracking_error", "event/stat/");
        endpointsMap.put("mrgs_sdk_self_diagnostic", "event/stat/");
        endpointsMap.put(AF_DMA_EVENT, "event/stat/");
    }

    @NonNull
    public static Tracker getInstance() {
        // Double-checked locking: the volatile field is read once into a local, and the lock is
        // only taken while no instance exists.
        Tracker localInstance = instance;
        if (localInstance == null) {
            synchronized (Tracker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Tracker();
                }
            }
        }
        return localInstance;
    }

    /**
     * Measures the serialized size with TrackerUtils.byteSize; an event over the limit, or any
     * Throwable while measuring, returns false and the event is dropped with only a verbose log.
     */
    private boolean canSendEvent(@NonNull JSONObject jObject) {
        try {
            int eventSize = TrackerUtils.byteSize(jObject);
            if (eventSize > MAX_EVENTS_BODY_BYTES_SIZE) {
                MRGSLog.vp(TAG + " trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp(TAG + " trackEvent, didn't send event: " + jObject);
                return false;
            }
        } catch (Throwable error) {
            MRGSLog.vp(TAG + " trackEvent, couldn't send event, cause: " + error);
            return false;
        }
        return true;
    }

    public void flushIfNeed() {
        flushIfNeed(null);
    }

    /**
     * Because && binds tighter than ||, this reads as (list given and size >= 20) or time elapsed;
     * with null only time matters. Example: lastSentTime 1000 gives no flush at 1059 and a flush
     * at 1060.
     */
    private synchronized void flushIfNeed(@Nullable List<JSONObject> events) {
        if (events != null && events.size() >= MAX_SIZE_TO_SENDING || MRGS.timeUnix() >= lastSentTime + MAX_TIME_TO_SENDING) {
            flush();
        }
    }

    @Nullable
    private String getEndpoint(@NonNull String eventName, @Nullable Map<String, Object> params) {
        if (endpointsMap.containsKey(eventName)) {
            return endpointsMap.get(eventName);
        } else if (eventName.equals(CUSTOM_EVENT_NAME) && params != null) {
            final Object endpoint = params.get(PARAM_ENDPOINT_NAME);
            return endpoint instanceof String ? (String) endpoint : null;
        } else {
            return DEFAULT_EVENT_ENDPOINT;
        }
    }

    /**
     * Locks the Tracker instance, then events; the nested flush re-enters the events monitor on
     * the same thread, which Java monitors allow.
     */
    private synchronized void recordEvent(@NonNull String endpoint, @NonNull JSONObject jObject) {
        if (canSendEvent(jObject)) {
            synchronized (events) {
                String event = TrackerUtils.normalizePath(endpoint);
                List<JSONObject> data = events.get(event);
                if (data == null) {
                    data = new ArrayList<>();
                    events.put(event, data);
                }
                data.add(jObject);
                // Passing this endpoint's list lets its own size trigger a flush, not the total
                // across endpoints.
                flushIfNeed(data);
            }
        }
    }

    /**
     * Splits the list so each batch fits the byte limit and sends one request per batch, all while
     * flush holds the events lock.
     */
    private void sendSafety(@NonNull String endpoint, List<JSONObject> eventsList) {
        List<List<JSONObject>> batchedEvents = TrackerUtils.splitByLimit(eventsList, MAX_EVENTS_BODY_BYTES_SIZE);
        for (List<JSONObject> batch : batchedEvents) {
            RequestDispatcher.getRequestFactory().sendCustomLogs(endpoint, batch);
        }
    }

    public void flush() {
        MRGSLog.function();

        if (!MRGService.getInstance().isInitialized()) {
            return;
        }

        // Only one caller can win the flag; a concurrent caller returns at once instead of waiting
        // for the running flush.
        if (!isFlushRunning.compareAndSet(false, true)) {
            return;
        }
        synchronized (events) {
            // Set before the empty check, so even a flush with nothing to send restarts the
            // 60-second window.
            lastSentTime = MRGS.timeUnix();

            // True only when no endpoint key exists yet; keys with cleared lists pass here and are
            // skipped by the loop.
            if (events.values().isEmpty()) {
                isFlushRunning.set(false);
                return;
            }

            for (Map.Entry<String, List<JSONObject>> entry : events.entrySet()) {
                final List<JSONObject> list = entry.getValue();
                if (!list.isEmpty()) {
                    sendSafety(entry.getKey(), list);
                    list.clear();
                }
            }
        }
        isFlushRunning.set(false);
    }

    public void setDefaultEventParameters(@NonNull Map<String, Object> params) {
        MRGSLog.function();
        MRGSLog.d("Setup default event parameters: " + params);

        // Replaces the previous defaults entirely rather than merging with them.
        synchronized (extraParams) {
            extraParams.clear();
            extraParams.putAll(params);
        }
    }

    public void trackEvent(@NonNull MRGSTrackerEvent eventObj) {
        MRGSLog.vp(TAG + " trackEvent: " + eventObj);

        if (eventObj == null) {
            MRGSLog.d(TAG + " trackEvent, failed: event cannot be null");
            return;
        }

        if (MRGSStringUtils.isEmpty(eventObj.endpoint)) {
            MRGSLog.d(TAG + " trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }

        // JSON conversion and enrichment run off the caller's thread; the enriched result is
        // recorded under the event's own endpoint.
        Threads.executeInBackground(() -> {
            try {
                JSONObject jObject;
                String endpoint = eventObj.endpoint;
                jObject = eventObj.toJson();
                EventEnricher.enrich(jObject, result -> recordEvent(endpoint, (JSONObject) result));
            } catch (JSONException e) {
                MRGSLog.error(TAG + " trackEvent(MRGSTrackerEvent) failed, cause: " + e);
            }
        });
    }

    public void trackProfile(@NonNull MRGSTrackerUserProfile profile) {
        MRGSLog.d(TAG + " trackProfile: " + profile);

        Preconditions.checkNotNull(profile, "profile cannot be null");

        // Stamped on the caller's thread before queuing; this path records straight to
        // "event/custom/profile/" without enrichment or a user id.
        profile.setUpdateTime(MRGS.timeUnix());

        Threads.executeInBackground(() -> {
            try {
                recordEvent(DEFAULT_EVENT_ENDPOINT + "profile/", profile.toJson());
            } catch (JSONException e) {
                MRGSLog.error(TAG + " trackProfile(MRGSTrackerProfile) failed, cause: " + e);
            }
        });
    }

    public void trackUserProfile(@NonNull MRGSTrackerUserProfile profile) {
        MRGSLog.d(TAG + " trackUserProfile: " + profile);

        if (profile == null) {
            MRGSLog.d(TAG + " trackUserProfile, failed: profile cannot be null");
            return;
        }

        // Needs a current user id from MRGSUsers; without one the profile is not recorded at all.
        final String userId = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isEmpty(userId)) {
            MRGSLog.d(TAG + " trackUserProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }

        profile.setUserId(userId);
        profile.setUpdateTime(MRGS.timeUnix());

        Threads.executeInBackground(() -> {
            try {
                recordEvent(DEFAULT_EVENT_ENDPOINT + "profile/", profile.toJson());
            } catch (JSONException e) {
                MRGSLog.error(TAG + " trackUserProfile(MRGSTrackerUserProfile) failed, cause: " + e);
            }
        });

    }

    public void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> params) {
        MRGSLog.d(TAG + " trackEvent: " + eventName);

        // Shallow copy taken on the caller's thread, so later changes to the caller's map do not
        // reach the background merge.
        final Map<String, Object> paramsCopy = params != null ? new HashMap<>(params) : null;

        final String endpoint = getEndpoint(eventName, paramsCopy);

        // Only a custom endpoint event without a String "mrgs_endpoint" gets here.
        if (MRGSStringUtils.isEmpty(endpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }

        Threads.executeInBackground(() -> {
            final Map<String, Object> eventParams = new HashMap<>();

            // Only events sent to the default path carry their name in the body; mapped and custom
            // paths get no eventName field.
            if (endpoint.equals(DEFAULT_EVENT_ENDPOINT)) {
                eventParams.put(PARAM_EVENT_NAME, eventName);
            }

            // Merge order is name, then defaults, then caller params, and later puts win: defaults
            // {level:1} with params {level:5} give level 5. For custom events, "mrgs_endpoint"
            // itself stays in the body.
            synchronized (extraParams) {
                if (!extraParams.isEmpty()) {
                    eventParams.putAll(extraParams);
                }
            }

            if (paramsCopy != null && !paramsCopy.isEmpty()) {
                eventParams.putAll(paramsCopy);
            }

            final JSONObject eventObject = new JSONObject((eventParams));
            EventEnricher.enrich(eventObject, result -> recordEvent(endpoint, (JSONObject) result));
        });
    }

    public void trackAdRevenue(@NonNull String monetizationNetwork, @NonNull String mediationNetwork, @NonNull String currencyCode, double revenueMicros, @Nullable Map<String, String> customParams) {
        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        Threads.executeInBackground(() -> {
            // Sends to the AppsFlyer dispatcher first, then records the internal ad revenue event,
            // both on the same background thread.
            MRGSAppsflyerMetricsDispatcher.dispatchAdRevenue(monetizationNetwork, mediationNetwork, currencyCode, revenueMicros, customParams);
            trackAdEvent(AD_REVENUE_EVENT_NAME, monetizationNetwork, mediationNetwork, currencyCode, revenueMicros, customParams);
        });
    }

    public void trackAdEvent(@NonNull String eventName, @NonNull String monetizationNetwork, @NonNull String mediationNetwork, @NonNull String currencyCode, double revenueMicros, @Nullable Map<String, String> customParams) {
        // Params are null, so names missing from the fixed map resolve to "event/custom/";
        // trackAdEvent is public and repeats the checks because it can also be called directly,
        // for example with AD_LOADED_EVENT_NAME.
        final String endpoint = getEndpoint(eventName, null);
        if (MRGSStringUtils.isEmpty(endpoint)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause no endpoint. Skipping.");
            return;
        }

        if (MRGSStringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (MRGSStringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (MRGSStringUtils.isEmpty(currencyCode)) {
            MRGSLog.d(TAG + " trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        try {
            final JSONObject eventObject = new JSONObject();
            eventObject.put("monetizationNetwork", monetizationNetwork);
            eventObject.put("mediationNetwork", mediationNetwork);
            eventObject.put("eventRevenueCurrency", currencyCode);
            // Stored as given, with no conversion of the micros value.
            eventObject.put("eventRevenue", revenueMicros);

            if (customParams != null && !customParams.isEmpty()) {
                // Works on a copy so the removals leave the caller's map intact. putOpt skips
                // absent keys, and whatever remains is embedded as a JSON string. Example:
                // {auction_id:"a1", placement:"main"} gives auctionId "a1" and customParams
                // "{\"placement\":\"main\"}".
                Map<String, String> customParamsCopy = new HashMap<>(customParams);
                eventObject.putOpt("auctionId", customParamsCopy.remove("auction_id"));
                eventObject.putOpt("adUnit", customParamsCopy.remove("ad_unit"));
                eventObject.putOpt("adType", customParamsCopy.remove("ad_type"));
                eventObject.putOpt("adUnitName", customParamsCopy.remove("ad_unit_name"));
                if (!customParamsCopy.isEmpty()) {
                    eventObject.put("customParams", new JSONObject(customParamsCopy).toString());
                }
            }
            // Runs on the calling thread; through trackAdRevenue that is already a background
            // thread.
            EventEnricher.enrich(eventObject, result -> recordEvent(endpoint, (JSONObject) result));
        } catch (JSONException e) {
            MRGSLog.error(TAG + " trackAdRevenue failed failed, cause: " + e);
        }
    }
}
