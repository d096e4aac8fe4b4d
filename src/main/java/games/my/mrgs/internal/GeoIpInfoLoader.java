/*
 * Fetches geo-IP info from the country URL and shares the result through callbacks. addCallback
 * either delivers the cached info on a background thread or queues the callback, and the first
 * caller to queue starts one background fetch guarded by the loading flag. performFetch caches the
 * result, takes and clears the queue under the same lock, and passes a copy of the info, with any
 * error, to the queued callbacks on another background task. A failed fetch leaves the cache null,
 * so the next addCallback starts a new fetch.
 */
package games.my.mrgs.internal;

import android.util.Pair;

import app.util.DeviceInfo;
import app.util.Threads;

import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.NoSslTrustingFactory;
import games.my.mrgs.utils.optional.BiConsumer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class GeoIpInfoLoader {

    public static GeoIpInfoLoader getInstance() {
        return instance;
    }

    public static final GeoIpInfoLoader instance = new GeoIpInfoLoader();

    public volatile GeoIpInfoImpl geoIpInfo = null;
    /**
     * Its own monitor guards both this list and the loading flag.
     */
    public final List<BiConsumer<MRGSGeoIpInfo, MRGSError>> pendingCallbacks = new ArrayList<>();
    public volatile boolean loading = false;

    public static final String tag = GeoIpInfoLoader.class.getSimpleName();
    /**
     * Step of the delay between attempts; it is not the HTTP timeout.
     */
    public static final long timeoutMillis = TimeUnit.SECONDS.toMillis(3);

    /**
     * Invokes the callbacks in queue order on the calling thread, all with the same info and
     * error; a callback that throws stops the ones after it.
     */
    public static void notifyCallbacks(List<BiConsumer<MRGSGeoIpInfo, MRGSError>> pendingCallbacks,
                                       MRGSGeoIpInfo geoIpInfo, MRGSError error) {
        for (BiConsumer<MRGSGeoIpInfo, MRGSError> callback : pendingCallbacks) {
            callback.accept(geoIpInfo, error);
        }
    }

    /**
     * Runs synchronously and retries through recursion, so reachability is rechecked on each
     * attempt. No network and an empty body return an error without retrying. A non-200 status is
     * thrown so that it shares the retry path with network exceptions.
     */
    public final Pair<GeoIpInfoImpl, MRGSError> fetchGeoIpInfo(long timeout, int iteration) {
        if (!DeviceInfo.isReachable()) {
            MRGSLog.d(tag + " Couldn't fetch GeoIpInfo cause: network connection unavailable.");
            return new Pair<>(null, new MRGSError(-109, "No internet connection."));
        }
        try {
            // Each retry waits a little longer than the previous one
            Thread.sleep(iteration * timeout);

            InternalMrgService service = (InternalMrgService) MRGService.getInstance();
            NoSslTrustingFactory factory = NoSslTrustingFactory.getInstanceSafe();
            HostProvider hostProvider = HostProvider.getInstance();
            MRGSRestClient connection = new MRGSRestClient(service.getStorage().getCountryUrl(), factory, hostProvider);
            // Each attempt may spend up to 5 s connecting and 5 s reading.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.execute(MRGSRestClient.RequestMethod.GET);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String responseBody = connection.getResponseBody();
                if (MRGSStringUtils.isEmpty(responseBody)) {
                    MRGSLog.d(tag + " Couldn't fetch GeoIpInfo cause: The response is empty.");
                    return new Pair<>(null, new MRGSError(-111, "Response is empty."));
                }
                MRGSLog.d(tag + " fetching GeoIpInfo result: " + responseBody);

                GeoIpInfoImpl info = new GeoIpInfoImpl(responseBody);
                return new Pair<>(info, null);
            } else {
                throw new IOException("status code: " + connection.getResponseCode() + " reason phrase: " + connection.getResponseMessage());
            }
        } catch (Throwable e) {
            MRGSLog.error(tag + " Couldn't fetch GeoIpInfo cause: " + e.getMessage(), e);

            // Iteration 3 is the last attempt; its failure returns error -111 with the exception
            // message.
            if (iteration < 3) {
                MRGSLog.d(tag + " retry fetch GeoIpInfo.");
                return fetchGeoIpInfo(timeout, ++iteration);
            }
            return new Pair<>(null, new MRGSError(-111, e.getMessage()));
        }
    }

    public void addCallback(BiConsumer<MRGSGeoIpInfo, MRGSError> callback) {
        MRGSLog.function();

        // Read without the lock. A callback that misses the cache here is queued and served by the
        // fetch in progress or by a new one.
        if (geoIpInfo != null) {
            Threads.executeInBackground(() -> notifyConsumer(callback));
        } else {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);

                if (!loading) {
                    loading = true;
                    startFetchAsync();
                }
            }
        }
    }

    public final void startFetchAsync() {
        Threads.executeInBackground(this::performFetch);
    }

    public final void performFetch() {
        Pair<GeoIpInfoImpl, MRGSError> result = fetchGeoIpInfo(timeoutMillis, 0);
        // Assigned outside the lock; callers that arrive after this point get the cached value
        // directly.
        geoIpInfo = result.first;

        List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks;
        synchronized (pendingCallbacks) {
            // The snapshot is taken and loading is cleared in one lock, so a callback added now
            // either joins this batch or starts the next fetch.
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
            loading = false;
        }
        // Queued callbacks get a copy of the info, or null together with the error when the fetch
        // failed.
        dispatchResult(geoIpInfo != null ? geoIpInfo.copy() : null, result.second, callbacks);
    }

    public final void dispatchResult(
            MRGSGeoIpInfo geoIpInfo,
                                 MRGSError error,
                                 List<BiConsumer<MRGSGeoIpInfo, MRGSError>> callbacks) {
        Threads.executeInBackground(() -> notifyCallbacks(callbacks, geoIpInfo, error));
    }

    /**
     * Passes the cached instance itself, with no error.
     */
    public final void notifyConsumer(final BiConsumer<MRGSGeoIpInfo, MRGSError> callback) {
        callback.accept(geoIpInfo, null);
    }
}
