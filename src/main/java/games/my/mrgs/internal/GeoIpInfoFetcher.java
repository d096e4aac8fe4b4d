/*
 * Fetches and caches geo-IP information once per process for any number of callers.
 * requestGeoIpInfo answers from the cache on a background thread, or queues the consumer and
 * starts one background fetch if none is running. fetchAndStore performs the blocking request with
 * retries, stores the result, drains the queued consumers under the same lock, and notifies them
 * with a copy on another background task. The consumer list and the fetching flag are only changed
 * while holding the consumers lock.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

import app.util.Threads;
import games.my.mrgs.utils.MRGSStringUtils;

import android.util.Pair;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.NoSslTrustingFactory;
import games.my.mrgs.utils.optional.BiConsumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeoIpInfoFetcher {

    public static final GeoIpInfoFetcher instance = new GeoIpInfoFetcher();

    public static GeoIpInfoFetcher getInstance() {
        return instance;
    }

    public static final String TAG = GeoIpInfoFetcher.class.getSimpleName();
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(3);

    /**
     * Null until a fetch succeeds. A failed fetch writes null, so a later request starts a new
     * fetch, while a successful value is never fetched again.
     */
    public volatile GeoIpInfoData geoIpInfo = null;
    public final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> consumers = new ArrayList<>();
    public volatile boolean fetching = false;

    /**
     * Requests {@link MRGSGeoIpInfo}.
     *
     * @param consumer {@link BiConsumer} to handle GeoIp information. Called right away if GeoIp
     *                 information was already fetched, otherwise when fetching and parsing are completed.
     */
    public void requestGeoIpInfo(BiConsumer<MRGSGeoIpInfo, MRGSError> consumer) {
        MRGSLog.function();
        // The cached path passes the stored instance itself, not a copy, and always reports a null
        // error.
        if (geoIpInfo != null) {
            Threads.executeInBackground(() -> notifyConsumer(consumer));
            return;
        }
        // Adding the consumer and checking the flag happen under the lock that fetchAndStore uses
        // to drain. A consumer added during a fetch is either drained by that fetch or starts the
        // next one.
        synchronized (consumers) {
            consumers.add(consumer);
            if (!fetching) {
                fetching = true;
                startFetch();
            }
        }
    }

    public final void startFetch() {
        Threads.executeInBackground(this::fetchAndStore);
    }

    public final void fetchAndStore() {
        Pair<GeoIpInfoData, MRGSError> result = fetchGeoIpInfo(TIMEOUT_MILLIS, 0);

        // Stored before the drain, so requests arriving from here on take the cached path instead
        // of joining the queue.
        geoIpInfo = result.first;

        List<BiConsumer<MRGSGeoIpInfo, MRGSError>> pendingConsumers;
        synchronized (consumers) {
            // The list is snapshotted and cleared under the lock, and the callbacks run later
            // outside it, so a consumer can call requestGeoIpInfo again without deadlocking.
            pendingConsumers = new ArrayList<>(GeoIpInfoFetcher.this.consumers);
            GeoIpInfoFetcher.this.consumers.clear();
            fetching = false;
        }

        final MRGSGeoIpInfo rawIpInfo = geoIpInfo == null ? null : geoIpInfo.copy();
        dispatchResult(rawIpInfo, result.second, pendingConsumers);
    }

    public final void dispatchResult(MRGSGeoIpInfo info,
                                     MRGSError error,
                                     List<BiConsumer<MRGSGeoIpInfo, MRGSError>> consumers) {
        Threads
                .executeInBackground(() -> notifyConsumers(consumers, info, error));
    }

    public static void notifyConsumers(List<BiConsumer<MRGSGeoIpInfo, MRGSError>> consumers,
                                       MRGSGeoIpInfo info, MRGSError error) {
        for (BiConsumer<MRGSGeoIpInfo, MRGSError> consumer : consumers) {
            consumer.accept(info, error);
        }
    }

    /**
     * Fetches GeoIp information in current thread.
     *
     * @param timeMs  delay unit; the request waits attempt * timeMs before sending.
     * @param attempt number of current attempt.
     * @return pair of object that contains {@link GeoIpInfoData} or error.
     */
    public final Pair<GeoIpInfoData, MRGSError> fetchGeoIpInfo(final long timeMs, final int attempt) {
        // With no connectivity this returns error -109 at once and does not retry.
        if (MRGSDevice.getInstance().getReachability() <= 0) {
            MRGSLog.d(TAG + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
            return new Pair<>(null, new MRGSError(-109,
                    "No internet connection."));
        }
        try {
            // The delay grows with the attempt number. With the 3000 ms unit, the attempts wait 0,
            // 3000, 6000 and 9000 ms, so four tries take at most 18 s of sleeping plus request
            // time.
            Thread.sleep(attempt * timeMs);

            final String requestUrl =
                    ((InternalMrgService) MRGService.getInstance()).getStorage().getCountryUrl();
            MRGSRestClient geoRequestHandler = new MRGSRestClient(requestUrl,
                    NoSslTrustingFactory.getInstanceSafe(), HostProvider.getInstance());
            geoRequestHandler.setConnectTimeout(5000);
            geoRequestHandler.setReadTimeout(5000);
            geoRequestHandler.execute(MRGSRestClient.RequestMethod.GET);
            final int responseCode = geoRequestHandler.getResponseCode();
            // A non-200 response is thrown into the catch block below, so it is retried like a
            // network error.
            if (responseCode != 200) {
                final String responseReason = geoRequestHandler.getResponseMessage();
                throw new IOException("status code: " + responseCode + " reason phrase: " + responseReason);
            }

            final String responseStr = geoRequestHandler.getResponseBody();
            // An empty body returns -111 without retrying, whereas malformed JSON throws in the
            // constructor and is retried.
            if (MRGSStringUtils.isEmpty(responseStr)) {
                MRGSLog.d(TAG + " Couldn't fetch GeoIpInfo cause: The response is empty.");
                return new Pair<>(null, new MRGSError(-111,
                        "Response is empty."));
            }

            MRGSLog.d(TAG + " fetching GeoIpInfo result: " + responseStr);
            return new Pair<>(new GeoIpInfoData(responseStr), null);
        } catch (Throwable error) {
            MRGSLog.error(TAG + " Couldn't fetch GeoIpInfo cause: " + error.getMessage(), error);
            // Attempts 0 through 3 are made recursively. After the fourth failure the last
            // exception's message is returned with code -111.
            if (attempt < 3) {
                MRGSLog.d(TAG + " retry fetch GeoIpInfo.");
                return fetchGeoIpInfo(timeMs, attempt + 1);
            } else {
                return new Pair<>(null, new MRGSError(-111,
                        error.getMessage()));
            }
        }
    }

    public final void notifyConsumer(BiConsumer<MRGSGeoIpInfo, MRGSError> consumer) {
        // Reads the field when the task runs rather than when it was queued.
        consumer.accept(geoIpInfo, null);
    }

}
