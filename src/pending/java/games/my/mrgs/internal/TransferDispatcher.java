/*
 * Queues HTTP requests and sends them from a single low-priority background thread, reporting each
 * outcome to the TransferListener passed to start. Requests enter readyBuffer from
 * prependRequest/appendRequest or from the RequestStore when the worker starts. drainQueue then
 * moves them into pendingQueue and sends them one by one. Failed async requests are put back in
 * readyBuffer for a later pass, except on 400 or 404. While active, both collections are saved to
 * the RequestStore on the main thread. start must run before the other methods, since it sets
 * callback, services, lock and sendCondition.
 */
package games.my.mrgs.internal;

import app.util.Threads;

import helpers.RequestMapper;

import android.util.Log;

import auth.RequestSigner;
import auth.SigningInterceptor;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;
import app.utils.CrashReporter;

import workers.StorageWorker;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.ClientConfig;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.HostSwapInterceptor;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.HttpResponse;
import games.my.mrgs.internal.api.MrgsServiceApi;
import games.my.mrgs.internal.api.RequestStore;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.internal.api.ServiceApi;
import games.my.mrgs.internal.api.StatusInterceptor;
import games.my.mrgs.tracker.TrackerWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class TransferDispatcher {
    /**
     * Requests waiting for the next drain; every access synchronizes on this list.
     */
    public final static List readyBuffer = new ArrayList();
    /**
     * Requests taken from readyBuffer for the drain in progress; each response callback removes
     * its request.
     */
    public final static LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue<>();
    public final static RequestStore dataStore = new RequestStore();
    public static ClientConfig httpClient;
    public static Thread transferThread;
    public static MRGSTransferManager.TransferListener callback;
    public static ServiceApi transferApi;
    public static StorageWorker storage;
    public static TrackerWorker tracker;
    public static ReentrantLock lock;
    public static Condition sendCondition;
    /**
     * Read by the worker thread; it decides whether pollIfDue drains and whether the buffers are
     * saved to storage.
     */
    public static volatile boolean active;
    public static long startTime;

    /**
     * Needs start to have run, because storage and tracker are null before initServices.
     */
    public static void resume() {
        TransferDispatcher.active = true;
        startTime = MRGS.timeUnix();
        TransferDispatcher.storage.onResume();
        TransferDispatcher.tracker.onResume();
        TransferDispatcher.flushToStorage();
    }

    public static void pause() {
        // The worker thread keeps running. pollIfDue then drains on every tick, and drainQueue
        // stops saving to storage.
        TransferDispatcher.active = false;
        TransferDispatcher.startTime = 0;
    }

    public static void restoreSavedRequests() {
        synchronized (readyBuffer) {
            List collection = TransferDispatcher.dataStore.loadRequests();
            // Index 0 puts restored requests ahead of anything queued before the worker started,
            // so they are sent first.
            readyBuffer.addAll(0, collection);
        }
    }

    /**
     * Runs synchronously on the caller's thread and calls exactly one callback method per request.
     * An IOException is reported with code -1, and any status other than 200 (201 included) counts
     * as a failure.
     */
    public static void sendRequest(final HttpRequest request, final ResponseCallback callback) {
        HttpResponse response = null;
        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            String message = "IOException url = " + request.getUrl() + " message = " + e.getMessage();
            callback.onFailure(request, -1, new MRGSTransferManager.MRGSTransferException(message));
            return;
        }
        int responseCode = response.getCode();
        String responseText = response.getBody();
        if (responseCode != 200) {
            MRGSLog.vp("request url = " + request.getUrl());
            MRGSLog.vp("responseCode = " + responseCode);
            MRGSLog.vp("response = " + responseText);

            String message = "ResponseCode = " + responseCode + " url = " + request.getUrl() + " response = " + response.getMessage();
            callback.onFailure(request, responseCode, new MRGSTransferManager.MRGSTransferException(message));
        } else {
            callback.onSuccess(request, responseText);
        }
    }

    /**
     * Each call replaces the listener and rebuilds the services. Only the first call creates the
     * thread.
     */
    public synchronized static void start(final MRGSTransferManager.TransferListener callback) {
        TransferDispatcher.callback = callback;

        initServices();

        if (transferThread == null) {
            Runnable handler = () -> {
                runWorker();
            };
            transferThread = new Thread(handler, "MRGSTransferManagerThreadV2");

            // The lock and condition are created before the thread starts, because runWorker uses
            // them on its first iteration.
            lock = new ReentrantLock();
            sendCondition = lock.newCondition();

            transferThread.setPriority(Thread.MIN_PRIORITY);
            transferThread.start();

            if (MRGService.getInstance().isCrashReportEnabled()) {
                CrashReporter.install(transferThread);
            }
        }
    }

    public static void initServices() {
        String token = AppInfo.getInstance().getBundleIdOverride();

        MRGServiceImpl serviceImpl = (MRGServiceImpl) MRGService.getInstance();
        UrlProvider urlProvider = serviceImpl.getUrlProvider();

        // After the first build, getHttpClient returns the cached client, so repeated starts reuse
        // one client.
        TransferDispatcher.httpClient = getHttpClient();
        TransferDispatcher.transferApi = new MrgsServiceApi(token, urlProvider);
        TransferDispatcher.storage = StorageWorker.getInstance();
        TransferDispatcher.tracker = TrackerWorker.getInstance();
    }

    public static ServiceApi getTransferApi() {
        return TransferDispatcher.transferApi;
    }

    /**
     * Null is ignored, and the insert runs on a background thread. The request may therefore not
     * be buffered yet when this returns.
     */
    public static void prependRequest(HttpRequest request) {
        if (request != null) {
            Threads.executeInBackground(() -> {
                addFirstToBuffer(request);
            });
        }
    }

    public static void appendRequest(HttpRequest request) {
        if (request != null) {
            Threads.executeInBackground(() -> {
                addLastToBuffer(request);
            });
        }
    }

    /**
     * Double-checked locking on the class builds one client: 30 s connect and read timeouts, plus
     * retry, host-swap, signing and status interceptors in that order.
     */
    public static ClientConfig getHttpClient() {
        ClientConfig client = TransferDispatcher.httpClient;

        if (client == null) {
            synchronized (TransferDispatcher.class) {
                client = TransferDispatcher.httpClient;
                if (client == null) {
                    AppInfo appInfo = AppInfo.getInstance();
                    String appKey = appInfo.getBundleIdOverride();
                    String appToken = appInfo.getBundleNameOverride();

                    MRGServiceImpl serviceImpl = (MRGServiceImpl) MRGService.getInstance();
                    UrlProvider urlProvider = serviceImpl.getUrlProvider();

                    RequestSigner auth = new RequestSigner(appKey, appToken, urlProvider);

                    client = new ClientConfig.Builder()
                      .connectTimeout(30, TimeUnit.SECONDS)
                      .readTimeout(30, TimeUnit.SECONDS)
                      .addInterceptor(new RetryInterceptor())
                      .addInterceptor(new HostSwapInterceptor())
                      .addInterceptor(new SigningInterceptor(auth))
                      .addInterceptor(new StatusInterceptor())
                      .build();
                    TransferDispatcher.httpClient = client;
                }
            }
        }

        return client;
    }

    public static void dispatchData(final String data, final MRGSMap params) {
        loadData(data, params);
    }

    public static void loadData(final String data, final MRGSMap params) {
        // A null or empty body is reported as a failure with no request map. Any other body counts
        // as completed.
        if (data == null || data.length() == 0) {
            callback.onTransferFailed(null, "Load Data is null", params);
        } else {
            callback.onTransferCompleted(data, params);
        }
    }

    public static void addFirstToBuffer(HttpRequest request) {
        synchronized (readyBuffer) {
            readyBuffer.add(0, request);

            MRGSLog.d("addToSendingBufferReadyObject: " + readyBuffer.size());
        }
    }

    public static void addLastToBuffer(HttpRequest request) {
        synchronized (readyBuffer) {
            readyBuffer.add(request);

            MRGSLog.d("addToSendingBufferReadyObject: " + readyBuffer.size());
        }
    }

    /**
     * Body of the transfer thread; the loop never exits.
     */
    public static void runWorker() {
        final HostProvider hostProvider = HostProvider.getInstance();
        hostProvider.schedulePing();

        // Restore previously saved requests
        TransferDispatcher.restoreSavedRequests();

        while (true) {
            // Each tick, under the lock, it advances storage and tracker, may drain, then waits up
            // to 5 seconds.
            lock.lock();
            try {
                TransferDispatcher.storage.onTick();
                TransferDispatcher.tracker.onTick();

                TransferDispatcher.pollIfDue();

                sendCondition.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
                // Request to drain queue
                TransferDispatcher.drainQueue();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Drains on every tick while paused. While active, it drains only within 15 MRGS.timeUnix
     * units of resume. Example: resume at 100 means a tick at 110 drains (10 < 15), but a tick at
     * 120 does not.
     */
    public static void pollIfDue() {
        final boolean inactive = !TransferDispatcher.active;
        final boolean timedOut = TransferDispatcher.active
          && (MRGS.timeUnix() - TransferDispatcher.startTime) < 15;
        if (inactive || timedOut) {
            TransferDispatcher.drainQueue();
        }
    }

    public static void drainQueue() {
        AppSessionCallback appCallback = (AppSessionCallback) AppInfo.getInstance();
        // The day rollover check runs on every drain attempt, including those that send nothing.
        appCallback.rollOverDay();

        synchronized (readyBuffer) {
            if (readyBuffer.isEmpty()) {
                if (TransferDispatcher.active) {
                    TransferDispatcher.flushToStorage();
                }
                return;
            }
        }

        // A reachability of zero or below skips sending. The buffered requests stay in readyBuffer
        // and are only saved.
        if (MRGSDevice.getInstance().getReachability() <= 0) {
            MRGSLog.function();
            MRGSLog.vp("can`t send, no internet connection");
            if (TransferDispatcher.active) {
                TransferDispatcher.flushToStorage();
            }
            return;
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(final HttpRequest request, final String data) {
                // Removing the request is what lets the peek loop below reach the next request.
                pendingQueue.remove(request);

                MRGSMap extras = RequestMapper.toMap(request);
                Object params = extras.get("params");
                dispatchData(data, (MRGSMap)params);
            }

            @Override
            public void onFailure(final HttpRequest request, int code, final Exception e) {
                MRGSLog.vp("exception = " + e.getLocalizedMessage());
                pendingQueue.remove(request);

                // Only async requests are retried, and never on 400 or 404. An IOException (code
                // -1) is retried. Retries go to readyBuffer, not pendingQueue, so the current loop
                // still ends.
                if (request.isAsync() && code != 400 && code != 404) {
                    synchronized (readyBuffer) {
                        readyBuffer.add(request);
                    }
                }

                MRGSMap extras = RequestMapper.toMap(request);
                getCallback().onTransferFailed(extras, e.getMessage(), (MRGSMap)extras.get("params"));
            }
        };

        synchronized (readyBuffer) {
            // Null entries are dropped before the move. The move and clear happen under one lock,
            // so a concurrent add lands either in this batch or in the next one.
            readyBuffer.removeAll(Collections.singleton(null));
            TransferDispatcher.pendingQueue.addAll(readyBuffer);
            readyBuffer.clear();
        }

        HttpRequest request = (HttpRequest) TransferDispatcher.pendingQueue.peek();
        // Peek, not poll: the request stays in pendingQueue during its send, so flushToStorage
        // still saves it. Both callbacks remove it, which keeps the loop finite.
        while (request != null) {
            TransferDispatcher.sendRequest(request, responseCallback);
            request = (HttpRequest) TransferDispatcher.pendingQueue.peek();
        }

        if (TransferDispatcher.active) {
            TransferDispatcher.flushToStorage();
        }

    }

    public static MRGSTransferManager.TransferListener getCallback() {
        return TransferDispatcher.callback;
    }

    public static LinkedBlockingQueue getPendingQueue() {
        return TransferDispatcher.pendingQueue;
    }

    public static List getReadyBuffer() {
        return TransferDispatcher.readyBuffer;
    }

    /**
     * Does nothing until the service is initialized. The snapshot is taken later, on the main
     * thread, so it reflects the buffers at that moment.
     */
    public static void flushToStorage() {
        MRGService instance = MRGService.getInstance();
        if (instance.isInitialized()) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copy all the requests to a temp collection.
                        synchronized (getReadyBuffer()) {
                            // Pending requests come first in the saved list, followed by
                            // readyBuffer.
                            int size = getPendingQueue().size() + getReadyBuffer().size();
                            ArrayList collection = new ArrayList(size);
                            collection.addAll(getPendingQueue());
                            collection.addAll(getReadyBuffer());

                            // Save them all to the request store.
                            RequestStore store = getDataStore();
                            store.saveRequests(collection);
                        }
                    } catch (Throwable t) {
                        // Any failure while saving is only logged, and the in-memory buffers are
                        // left as they are.
                        Log.e("MRGService", t.getMessage(), t);
                    }
                }
            });
        }
    }

    public static RequestStore getDataStore() {
        return TransferDispatcher.dataStore;
    }

    /**
     * Receives the single outcome of sendRequest. Code is the HTTP status, or -1 on an
     * IOException.
     */
    public interface ResponseCallback {
        void onSuccess(HttpRequest request, String body);

        void onFailure(HttpRequest request, int code, Exception e);
    }
}
