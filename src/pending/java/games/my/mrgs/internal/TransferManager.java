/*
 * Queues outgoing HTTP requests in a shared buffer and drains them on one low-priority worker
 * thread that wakes every five seconds or when signalled. run installs the delegate, builds the
 * shared client and service objects through init, and starts the worker. Each pass flushes metrics
 * and tracker, moves the buffer into runningRequests and executes the requests one at a time,
 * reporting every result to the delegate. While paused, sending continues only briefly, and both
 * queues are written to storage so openSendingBuffer can restore them at the next start.
 * requestAsync skips the queue entirely.
 */
package games.my.mrgs.internal;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSCrashReports;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.Call;
import games.my.mrgs.internal.api.Callback;
import games.my.mrgs.internal.api.HostSwapInterceptor;
import games.my.mrgs.internal.api.HttpLoggingInterceptor;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.MRGServiceApi;
import games.my.mrgs.internal.api.MRGServiceApiImpl;
import games.my.mrgs.internal.api.RequestStorage;
import games.my.mrgs.internal.api.RestClient;
import games.my.mrgs.internal.api.RetryRequestInterceptor;
import games.my.mrgs.internal.auth.AuthCenterImpl;
import games.my.mrgs.internal.auth.AuthHeaderProvider;
import games.my.mrgs.internal.utils.Preconditions;
import games.my.mrgs.internal.utils.TransferUtils;
import games.my.mrgs.metrics.MetricsCenter;
import games.my.mrgs.tracker.Tracker;
import app.util.Threads;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class TransferManager {

    /**
     * Pending requests, guarded by synchronizing on the list itself; index 0 is sent first.
     */
    private static final List<HttpRequest> _sendingBuffer = new ArrayList<>();

    /**
     * Requests taken from the buffer for the current pass; each leaves this queue on success or
     * failure, and until then saveSendingBuffer persists it ahead of the buffer.
     */
    private static final LinkedBlockingQueue<HttpRequest> runningRequests = new LinkedBlockingQueue<>();

    /**
     * Volatile so the double-checked locking in getClient never publishes a partly built client.
     */
    @Nullable
    private static volatile RestClient client = null;

    @Nullable
    private static MRGServiceApi serviceApi;

    @Nullable
    private static Tracker tracker;

    @Nullable
    private static MetricsCenter metrics;

    /**
     * Set by run; receives upload results from the worker thread and from requestAsync.
     */
    private static MRGSTransferManager.MRGSTransferManagerDelegate _delegate;
    /**
     * Written by the lifecycle callers and read by the worker thread, hence volatile.
     */
    private static volatile boolean _isPause;
    private static long _pauseStartTimestamp;

    private static final RequestStorage storage = new RequestStorage();

    @Nullable
    private static Thread thread = null;

    /**
     * Created in run before the worker starts; sendNow checks for null because run may not have
     * happened yet.
     */
    private static ReentrantLock lock;
    private static Condition sendNowCondition;
    private static final int SEND_INTERVAL_S = 5; // 5s
    private static final int BACKGROUND_SENDING_TIME_S = 15; // 15s
    private static final int DEFAULT_CONNECT_TIMEOUT = 30; // 30s
    private static final int DEFAULT_READ_TIMEOUT = 30; // 30s

    /**
     * Null is ignored, and the insertion happens later on a background task, so the request may
     * not be in the buffer yet when this returns.
     */
    public static void addRequestFirst(@Nullable final HttpRequest request) {
        if (request == null) {
            return;
        }
        Threads.executeInBackground(() -> {
            synchronized (_sendingBuffer) {
                _sendingBuffer.add(0, request);
                MRGSLog.d("addToSendingBufferReadyObject: " + _sendingBuffer.size());
            }
        });
    }

    /**
     * Same as addRequestFirst but appends, so the request goes out after everything already
     * queued.
     */
    public static void addRequestToBuffer(@Nullable final HttpRequest request) {
        if (request == null) {
            return;
        }
        Threads.executeInBackground(() -> {
            synchronized (_sendingBuffer) {
                _sendingBuffer.add(request);
                MRGSLog.d("addToSendingBufferReadyObject: " + _sendingBuffer.size());
            }
        });
    }

    /**
     * Reads the volatile field once into a local, then rechecks under the class lock so only one
     * client is ever built even with concurrent first calls.
     */
    @NonNull
    public static RestClient getClient() {
        RestClient currentClient = TransferManager.client;
        if (currentClient == null) {
            synchronized (TransferManager.class) {
                currentClient = TransferManager.client;
                if (currentClient == null) {
                    final MRGSApplication application = MRGSApplication.getInstance();
                    final String appId = application.getAppId();
                    final String appSecret = application.getAppSecret();
                    final MRGSHost host = ((MRGServiceImpl) MRGService.getInstance()).getHost();

                    final AuthCenterImpl authCenter = new AuthCenterImpl(appId, appSecret, host);

                    currentClient = new RestClient.Builder()
                            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                            .addInterceptor(new RetryRequestInterceptor())
                            .addInterceptor(new HostSwapInterceptor())
                            .addInterceptor(new AuthHeaderProvider(authCenter))
                            .addInterceptor(new HttpLoggingInterceptor())
                            .build();
                    // Assigned only after build completes, which is what makes the unlocked fast
                    // path above valid.
                    TransferManager.client = currentClient;
                }
            }
        }
        return currentClient;
    }

    /**
     * A null or empty body counts as a failure and is reported with a null request map; any other
     * body goes to uploadFinished.
     */
    private static void handleLoadData(@Nullable final String currentLoadData, @Nullable final MRGSMap currentLoadParams) {
        if (currentLoadData == null || currentLoadData.length() == 0) {
            _delegate.uploadFailed(null, "Load Data is null", currentLoadParams);
        } else {
            _delegate.uploadFinished(currentLoadData, currentLoadParams);
        }
    }

    /**
     * Runs on every run call, so serviceApi and the cached metrics and tracker are replaced each
     * time, while the client is reused through getClient.
     */
    private static void init() {
        final String appId = MRGSApplication.getInstance().getAppId();
        final MRGSHost host = ((MRGServiceImpl) MRGService.getInstance()).getHost();

        client = getClient();
        serviceApi = new MRGServiceApiImpl(appId, host);
        metrics = MetricsCenter.getInstance();
        tracker = Tracker.getInstance();
    }

    /**
     * Needs run to have happened first, since metrics and tracker are only set by init. The
     * timestamp lets tryToSendData keep sending for a short window after pausing.
     */
    public static void onPause() {
        _isPause = true;
        _pauseStartTimestamp = MRGS.timeUnix();
        metrics.flush();
        tracker.flush();
        saveSendingBuffer();
    }

    public static void onResume() {
        _isPause = false;
        _pauseStartTimestamp = 0L;
    }

    /**
     * Stored requests are inserted at the front in their saved order, ahead of anything queued
     * since start.
     */
    public static void openSendingBuffer() {
        synchronized (_sendingBuffer) {
            _sendingBuffer.addAll(0, storage.read());
        }
    }

    /**
     * Sends directly on the shared client without the buffer or retries; the field is read as is,
     * so getClient or run must have set it. The caller's callback runs first, then the delegate is
     * told.
     */
    public static void requestAsync(@NonNull final HttpRequest request, @NonNull final Callback callback) {
        Preconditions.checkNotNull(request, "HttpRequest cannot be null.");
        Preconditions.checkNotNull(callback, "Callback cannot be null.");

        final Callback wrapper = new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                callback.onFailure(call, e);

                final MRGSMap dict = TransferUtils.toMRGSMap(request);
                _delegate.uploadFailed(dict, e.getMessage(), (MRGSMap) dict.get("params"));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final HttpResponse response) throws IOException {
                callback.onResponse(call, response);

                if (response.isSuccessful()) {
                    final MRGSMap dict = TransferUtils.toMRGSMap(request);
                    TransferManager.handleLoadData(response.body(), (MRGSMap) dict.get("params"));
                } else {
                    final MRGSMap dict = TransferUtils.toMRGSMap(request);
                    _delegate.uploadFailed(dict, response.message(), (MRGSMap) dict.get("params"));
                }
            }
        };

        client.newCall(request).enqueue(wrapper);
    }

    /**
     * Executes synchronously on the calling thread. An IOException is reported with code -1; only
     * exactly 200 counts as success, so for example a 204 reaches onFailure.
     */
    private static void requestRestClient(@NonNull final HttpRequest request, final RequestResultListener listener) {
        HttpResponse response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            final MRGSTransferManager.MRGSTransferException error = new MRGSTransferManager.MRGSTransferException("IOException url = " + request.url() + " message = " + e.getMessage());
            listener.onFailure(request, -1, error);
            return;
        }

        final int responseCode = response.code();
        final String message = response.body();

        if (responseCode == 200) {
            listener.onSuccess(request, message);
        } else {
            MRGSLog.vp("request url = " + request.url());
            MRGSLog.vp("responseCode = " + responseCode);
            MRGSLog.vp("response = " + message);
            final MRGSTransferManager.MRGSTransferException error = new MRGSTransferManager.MRGSTransferException("ResponseCode = " + responseCode
                    + " url = " + request.url()
                    + " response = " + response.message());

            listener.onFailure(request, responseCode, error);
        }
    }

    /**
     * Synchronized so concurrent calls start at most one worker; later calls still replace the
     * delegate and rerun init.
     */
    public static synchronized void run(final MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        _delegate = delegate;
        init();

        if (thread == null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    TransferManager.openSendingBuffer();

                    // The lock is held for the whole pass; await releases it and returns after
                    // five seconds or on a signal from sendNow. An interrupt triggers one direct
                    // sendData and the loop continues.
                    while (true) {
                        lock.lock();
                        try {
                            metrics.flushIfNeed();

                            tracker.flushIfNeed();

                            tryToSendData();
                            sendNowCondition.await(SEND_INTERVAL_S, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            TransferManager.sendData();
                        } finally {
                            lock.unlock();
                        }
                    }
                }
            };

            thread = new Thread(runnable, "MRGSTransferManagerThreadV2");
            // Created before start, so the worker's first lock() sees both objects.
            lock = new ReentrantLock();
            sendNowCondition = lock.newCondition();

            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();

            if (MRGService.getInstance().isCrashReportEnabled()) {
                MRGSCrashReports.subscribe(thread);
            }
        }
    }

    /**
     * Does nothing until the service reports itself initialized. Running requests are written
     * before buffered ones, so in-flight requests come first after a reload; any error is logged
     * and swallowed.
     */
    private static void saveSendingBuffer() {
        if (MRGService.getInstance().isInitialized()) {
            Threads.executeInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (_sendingBuffer) {
                            final List<HttpRequest> requests = new ArrayList<>(_sendingBuffer.size() + runningRequests.size());
                            requests.addAll(runningRequests);
                            requests.addAll(_sendingBuffer);
                            storage.write(requests);
                        }
                    } catch (Throwable e) {
                        Log.e("MRGService", e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * The date change check runs on every pass, even when nothing is queued.
     */
    private static void sendData() {
        MRGSApplicationImpl application = (MRGSApplicationImpl) MRGSApplication.getInstance();
        application.dateChange();
        final boolean isEmpty;
        synchronized (_sendingBuffer) {
            isEmpty = _sendingBuffer.isEmpty();
        }
        if (!isEmpty) {
            if (MRGSDevice.getInstance().getReachability() > 0) {
                final RequestResultListener listener = new RequestResultListener() {
                    @Override
                    public void onSuccess(HttpRequest request, String message) {
                        // Removing the request here is what lets the peek loop below advance.
                        runningRequests.remove(request);
                        final MRGSMap dict = TransferUtils.toMRGSMap(request);
                        TransferManager.handleLoadData(message, (MRGSMap) dict.get("params"));
                    }

                    @Override
                    public void onFailure(HttpRequest request, int responseCode, Exception exception) {
                        MRGSLog.vp("exception = " + exception.getLocalizedMessage());
                        runningRequests.remove(request);
                        if (request.persistent()) {
                            // Only persistent requests are retried, and 400 or 404 drops them. For
                            // example a persistent request failing with 500 or with -1 is appended
                            // to the buffer and sent again next pass, while one failing with 404
                            // is gone.
                            if (responseCode != 400 && responseCode != 404) {
                                synchronized (_sendingBuffer) {
                                    _sendingBuffer.add(request);
                                }
                            }
                        }

                        MRGSTransferManager.MRGSTransferManagerDelegate delegate = TransferManager._delegate;
                        final MRGSMap dict = TransferUtils.toMRGSMap(request);
                        delegate.uploadFailed(dict, exception.getMessage(), (MRGSMap) dict.get("params"));
                    }
                };

                // Nulls are dropped, then the whole buffer moves to runningRequests in order and
                // is cleared under the same lock, so requests added during sending wait for the
                // next pass.
                synchronized (_sendingBuffer) {
                    _sendingBuffer.removeAll(Collections.singleton(null));
                    runningRequests.addAll(_sendingBuffer);
                    _sendingBuffer.clear();
                }

                HttpRequest request;
                // peek rather than poll keeps the request visible to saveSendingBuffer while it is
                // being sent; each listener callback removes it, and retried requests go to the
                // buffer, not back here, so the loop ends.
                while ((request = runningRequests.peek()) != null) {
                    requestRestClient(request, listener);
                }
            } else {
                MRGSLog.function();
                MRGSLog.vp("can`t send, no internet connection");
            }
        }
        // While paused, every pass persists the queues, even when nothing was sent.
        if (_isPause) {
            saveSendingBuffer();
        }
    }

    /**
     * Unlike addRequestFirst, the insertion happens before this returns. If run has not created
     * the lock, the request simply waits for the worker's first pass.
     */
    public static void sendNow(@NonNull HttpRequest object) {
        synchronized (_sendingBuffer) {
            _sendingBuffer.add(0, object);
            MRGSLog.d("addToSendingBufferReadyObject: " + _sendingBuffer.size());
        }

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // If the worker is mid-pass it holds the lock, so lock() blocks until it starts
                // waiting, and the signal still wakes it.
                if (lock != null && sendNowCondition != null) {
                    lock.lock();
                    sendNowCondition.signal();
                    lock.unlock();
                }
            }
        });
    }

    @Nullable
    public static MRGServiceApi serviceApi() {
        return serviceApi;
    }

    private static void tryToSendData() {
        // Sends when not paused, or while paused for under fifteen time units: paused at 100, a
        // pass at 110 sends, passes at 115 and later skip until onResume.
        if (!_isPause || _isPause && MRGS.timeUnix() - _pauseStartTimestamp < BACKGROUND_SENDING_TIME_S) {
            sendData();
        }
    }

    /**
     * onFailure gets -1 for I/O errors, otherwise the HTTP status that was not 200.
     */
    public interface RequestResultListener {
        void onSuccess(HttpRequest request, String message);

        void onFailure(HttpRequest request, int responseCode, Exception exception);
    }
}
