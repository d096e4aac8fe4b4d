/*
 * Queues API and analytics requests, adds device and app fields to them, and posts them over HTTP
 * from one low-priority background thread. Callers pass raw GET/POST maps to enqueueRequest, and a
 * background task runs fillRequestParams to wrap each one as a record with "status" and "params"
 * in sendingBuffer. The sender thread loops under sendLock: it flushes metrics every five minutes,
 * sends the log file, moves sendingBuffer into pendingQueue and posts each entry through
 * sendRequest, then waits up to five seconds on sendCondition, which signalSender can end early.
 * Failed requests return to sendingBuffer unless marked DONT_RESEND, and both queues can be saved
 * to an encoded file that is reloaded when the thread starts. addMetric requests are batched in
 * metricsBuffer and merged into one multimetrics request.
 */
package games.my.mrgs.internal;

import utils.FileEncoder;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util.DeviceInfo;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostProvider;
import games.my.mrgs.internal.api.NoSslTrustingFactory;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.internal.utils.FirebaseUtils;
import games.my.mrgs.utils.optional.Consumer;
import games.my.mrgs.utils.optional.Optional;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import games.my.mrgs.MRGS;
import app.utils.AppInfo;
import games.my.mrgs.MRGSCrashReports;

/**
 * Holds all of its state in static fields, so there is a single transfer pipeline shared by every
 * caller in the class loader.
 */
public abstract class MRGSTransferManager {
    /**
     * Requests taken out of sendingBuffer for the current send pass; each send callback removes
     * its own entry, and objectSave persists whatever is still here.
     */
    public static final LinkedBlockingQueue<MRGSMap> pendingQueue = new LinkedBlockingQueue<>();
    /**
     * Assigned once by initialize; a non-null value marks the pipeline as started, so later
     * initialize calls only replace the listener and logger.
     */
    public static Thread sendThread = null;
    /**
     * Created from sendLock; the sender waits on it for up to five seconds per pass, and
     * signalSender wakes it early.
     */
    public static Condition sendCondition = null;

    /**
     * Runs on the main looper and handles only messages whose arg1 is 1000.
     */
    public static Handler handler = null;
    public static LogSender requestLogger;

    public static DataLoadCallback loadDataListener;
    /**
     * Records ready to send, guarded by synchronizing on this list; index 0 is the front, used for
     * SEND_NOW entries.
     */
    public static final List<MRGSMap> sendingBuffer = new ArrayList<>();

    /**
     * Raw addMetric requests; drainMetrics swaps the list out under the class monitor, which is
     * the same monitor the synchronized addMetric takes.
     */
    public static List<MRGSMap> metricsBuffer = new ArrayList<>();
    /**
     * While true, drainAndSend sends only in the first 15 seconds after metricsStartTime, and
     * every sendPending pass schedules a save.
     */
    public static volatile boolean metricsPending = false;
    public static long metricsStartTime = 0;
    /**
     * Unix seconds; starting at 0 means the first checkMetrics call always drains.
     */
    public static int lastMetricsSendTime = 0;

    /**
     * Unix seconds of the last send pass made with connectivity; while it is 0 no "online" request
     * is generated.
     */
    public static long lastOnlineTime = 0;

    /**
     * Persisted flag; while false, each drainAndSend posts a message to the main thread that tries
     * to send the referral.
     */
    public static volatile boolean referrerChecked = false;
    public static ReentrantLock sendLock = null;
    /**
     * Suffix counter for generateRequestId, so ids made in the same millisecond still differ.
     */
    private static final AtomicLong requestCounter = new AtomicLong();


    /**
     * Builds the map and hands it to enqueueRequest, so this returns before any processing
     * happens.
     */
    public static void enqueueFromWrapper(RequestBuilder requestBuilder) {
        enqueueRequest(requestBuilder.build());
    }

    /**
     * Synchronized so two concurrent calls cannot both see a null sendThread and start two
     * senders.
     */
    public static synchronized void initialize(LogSink logSink, DataLoadCallback loadListener) {
        loadDataListener = loadListener;
        requestLogger = new LogSender(logSink);
        referrerChecked = MRGS.getUserDefaults("MRGSIsRefferChecked", false);
        // On test devices the stored flag is ignored, so the referral is tried again on every
        // start.
        if (MRGService.getInstance().isTestDevice()) referrerChecked = false;
        if (sendThread == null) {
            initHandler();

            Runnable sendRunnable = new Runnable() {
                @Override
                public void run() {
                    // Restored entries are prepended, so requests left from an earlier run go
                    // ahead of ones added since startup.
                    loadBuffer();

                    // Waits at most five one-second sleeps for the advertising id so early
                    // requests can carry it, then continues either way.
                    for (int i = 0; i < 5; ++i) {
                        if (MRGSDevice.getInstance().isAdvertisingIdSet()) break;
                        try {
                            Thread.sleep(1 * 1000);
                        } catch (InterruptedException ignored) {
                        }
                    }

                    // The lock is held for the whole pass and released only inside await, so a
                    // signalSender call blocks until the pass reaches its wait.
                    do {
                        getSendLock().lock();
                        try {
                            checkMetrics();
                            getRequestLogger().sendLogFile();
                            drainAndSend();
                            // Returns after five seconds or on a signal; the result is ignored
                            // because the next pass does the same work in both cases.
                            getSendCondition().await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // An interrupt triggers an immediate extra send instead of ending the
                            // thread, and the loop goes on.
                            resendPending();
                        } finally {
                            getSendLock().unlock();
                        }
                    } while (true);
                }
            };

            sendThread = new Thread(sendRunnable, "MRGSTransferManagerThread");
            // The lock and condition are assigned before start, so the running loop never sees
            // them as null.
            sendLock = new ReentrantLock();
            sendCondition = sendLock.newCondition();
            sendThread.setPriority(Thread.MIN_PRIORITY);
            sendThread.start();

            if (MRGService.getInstance().isCrashReportEnabled()) {
                MRGSCrashReports.subscribe(sendThread);
            }

        }
    }

    /**
     * Reads sendBuf.buf, decodes it with the key table, and deserializes a List; a missing file, a
     * failed decode or a deserialization error each leave sendingBuffer unchanged.
     */
    public static void loadBuffer() {
        byte[] bufferEntryList = FileEncoder.readFile(FileEncoder.getBaseDir() + "sendBuf.buf");
        if (bufferEntryList == null) return;
        byte[] objectByteArray = MRGS.decode(bufferEntryList, KeyTable.xorToString(KeyTable.keyThree).getBytes());
        if (objectByteArray == null) return;

        List entryList = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(objectByteArray);
            ObjectInputStream ois = new ObjectInputStream(bais);
            entryList = (List) ois.readObject();
        } catch (Exception exception) {
            Log.e("MRGService", exception.getMessage(), exception);
            entryList = null;
        }
        if (entryList == null) return;

        synchronized (sendingBuffer) {
            sendingBuffer.addAll(0, entryList);
        }
    }

    public static void initHandler() {
        // The callback runs on the main thread and returns true only for arg1 1000 to mark the
        // message handled.
        handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.arg1 == 1000) {
                InternalMrgService service = (InternalMrgService) MRGService.getInstance();
                boolean success = service.sendReferralIfPresent();
                // The flag is set only on success, so a failed attempt is retried on the next
                // sender pass.
                if (success) referrerChecked = true;
                return true;
            } else {
                return false;
            }
        });
    }

    public static ReentrantLock getSendLock() {
        return sendLock;
    }

    /**
     * Throttles the metrics flush to once per 300 seconds: with the last send at 1000, now 1299
     * skips and 1300 drains.
     */
    public static void checkMetrics() {
        int now = MRGS.timeUnix();
        if (now - lastMetricsSendTime >= 5 * 60) {
            // The timestamp moves even when the buffer is empty, so an empty drain still starts a
            // new 300-second window.
            lastMetricsSendTime = MRGS.timeUnix();
            MRGSMap toSend = drainMetrics();
            // drainMetrics returns an empty map when there is nothing buffered, so the size check
            // prevents sending an empty request.
            if (toSend != null && toSend.size() > 0) {
                fetchOpenUdidAndSend(toSend);
            }
        }
    }

    public static LogSender getRequestLogger() {
        return requestLogger;
    }

    public static void drainAndSend() {
        // while metrics are pending, keep sending only during the first 15 seconds
        if (!metricsPending || (metricsPending && MRGS.timeUnix() - metricsStartTime < 15)) {
            postHandlerMessage();
            sendPending();
        }
    }

    public static Condition getSendCondition() {
        return sendCondition;
    }

    public static void resendPending() {
        sendPending();
    }

    /**
     * Runs synchronously on the calling thread and reports through the callback with the original
     * requestObject, which lets callers remove that exact entry from pendingQueue.
     */
    public static void sendRequest(final MRGSMap requestObject, final SendCallback callback) {
        MRGSMap requestCopy = (MRGSMap) requestObject.clone();

        // A missing or non-numeric status throws here, before any callback is invoked.
        final int status = Integer.parseInt(requestCopy.get("status").toString());
        if (status > 1) {
            MRGSLog.d("status > 1");
        }

        // Both params and params.GET are required; if either is missing, the failure callback runs
        // and no network call is made.
        final MRGSMap requestParams = (MRGSMap) requestCopy.get("params");
        if (requestParams == null) {
            requestCopy.put("status", 3);
            callback.onFailure(requestObject, new MRGSTransferException("Send object hasn't params"));
            return;
        }

        MRGSMap getParams = (MRGSMap) requestParams.get("GET");
        if (getParams == null) {
            requestCopy.put("status", 3);
            callback.onFailure(requestObject, new MRGSTransferException("Send object hasn't in params GET"));
            return;
        }

        // The anonymous task builds and executes the HTTP request inside result, using the params,
        // request and callback stored in OpenUdidSendTask.
        MRGSDevice.CallbackOpenUDID task = new OpenUdidSendTask(requestParams, requestObject, callback) {
            @Override
            public void result(String openUDID) {
                MRGSMap getParams = (MRGSMap) paramsMap.get("GET");

                // These identifiers are stripped from GET, so they travel only in the POST body.
                if (getParams.containsKey("idfa")) getParams.remove("idfa");
                if (getParams.containsKey("idfv")) getParams.remove("idfv");
                if (getParams.containsKey("openUDID")) getParams.remove("openUDID");

                InternalMrgService service = (InternalMrgService) MRGService.getInstance();
                ApplicationInfo2 appInfo = (ApplicationInfo2) AppInfo.getInstance();
                getParams.put("sessionId", appInfo.getSessionId());
                getParams.put("appId", appInfo.getBundleIdOverride());

                Optional gdprHash = GdprHashStore.getGdprHash();
                if (gdprHash.isPresent()) getParams.put("gdprHash", gdprHash.get());

                MRGSMap sendingParams = (MRGSMap) paramsMap.get("SENDING_PARAMS");
                // Only a Boolean true under SENDING_PARAMS.SECURE selects the secondary base URL;
                // anything else uses the API base URL.
                boolean isSecureRequest = false;
                if (sendingParams != null) {
                    Object secureObject = sendingParams.get("SECURE");
                    if (secureObject != null && (Boolean) secureObject) {
                        isSecureRequest = true;
                    }
                }
                String userAgent = MRGS.getRef();

                MRGSMap postParams = (MRGSMap) paramsMap.get("POST");
                // Device fields are added only when a POST map exists; otherwise the POST string
                // is formatted from null.
                if (postParams != null) {
                    postParams.putAll(DeviceInfo.getAdvertisingParams());
                    if (openUDID != null) {
                        postParams.put("openUDID", openUDID);
                    }
                    if (DeviceInfo.hasAndroidId()) {
                        postParams.put("udid", DeviceInfo.getAndroidId2());
                    }
                    // idfa and idfv are added only when the caller has not already supplied them.
                    if (!postParams.containsKey("idfa") && DeviceInfo.hasAdvertisingId()) {
                        postParams.put("idfa", DeviceInfo.getAdvertisingId());
                    }
                    if (!postParams.containsKey("idfv") && DeviceInfo.hasVendorId()) {
                        postParams.put("idfv", DeviceInfo.getVendorId());
                    }
                    if (FirebaseUtils.isFirebaseAnalyticsLoaded()) {
                        String instanceId = FirebaseUtils.getAppInstanceId_();
                        if (MRGSStringUtils.isNotEmpty(instanceId)) {
                            postParams.put("firebaseInstanceId", instanceId);
                        }
                    }
                    if (DeviceInfo.isTestDevice2()) postParams.put("testDevice", 1);
                    String appsflyerId = service.getDeviceId();
                    if (MRGSStringUtils.isNotEmpty(appsflyerId)) {
                        postParams.put("appsflyerId", appsflyerId);
                    }
                }

                // The hash is computed over exactly these formatted strings, so both must be
                // produced before the URL is built; GET must hold an action.
                String getString = MRGS.formatForHTTP(getParams, null);
                String postString = MRGS.formatForHTTP(postParams, null);
                String action = getParams.get("action").toString();
                ApiUrls storage = service.getStorage();
                String baseUrl = isSecureRequest ? storage.getSecondaryBaseUrl() : storage.getApiBaseUrl();
                // The URL has the form base?GET&hash=md5, and the POST string travels as a single
                // form field named POST.
                String fullUrl = baseUrl + "?" + getString + "&hash=" + computeHash(action, getString, postString);
                NoSslTrustingFactory noSslTrustingFactory = NoSslTrustingFactory.getInstanceSafe();
                HostProvider provider = HostProvider.getInstance();

                MRGSRestClient client = new MRGSRestClient(fullUrl, noSslTrustingFactory, provider);
                client.addHeader("User-Agent", "MRGSHTTPRequest");
                client.addHeader("ref", userAgent);
                client.addHeader("action", action);
                client.addPostParam("POST", postString);
                try {
                    // An IOException or any status other than 200 goes to onFailure; a 200 goes to
                    // onSuccess even with an empty body, which notifyLoadData then reports as an
                    // error.
                    client.execute(MRGSRestClient.RequestMethod.POST);
                } catch (IOException exception) {
                    callback.onFailure(requestMap, new MRGSTransferException("IOException " + "url = " + fullUrl + " message = " + exception.getMessage()));
                    return;
                }

                String response = client.getResponseBody();
                int responseCode = client.getResponseCode();
                if (responseCode != 200) {
                    MRGSLog.d("request url = " + fullUrl);
                    MRGSLog.d("responseCode = " + responseCode);
                    MRGSLog.d("response = " + response);
                    callback.onFailure(requestMap, new MRGSTransferException("ResponseCode = " + responseCode + " url = " + fullUrl + " response = " + response));
                    return;
                }
                callback.onSuccess(requestMap, response);
            }
        };

        // With no openUDID in GET, the device id is fetched with a blocking call on this thread
        // and written to POST; otherwise null is passed and POST keeps its existing value.
        Object openUDIDObject = getParams.valueForKey("openUDID");
        if (openUDIDObject == null) {
            String deviceUUID = DeviceInfo.getDeviceIdBlocking();
            task.result(deviceUUID);
        } else {
            task.result(null);
        }
    }

    /**
     * Both methods receive the original request map, not the working copy made in sendRequest.
     */
    public interface SendCallback {
        void onSuccess(MRGSMap requestMap, String response);
        void onFailure(MRGSMap requestMap, Exception cause);
    }

    /**
     * Snapshots pendingQueue and then sendingBuffer while holding the sendingBuffer lock, skips
     * entries whose SENDING_PARAMS contains a NOT_STORE key with any value, then serializes,
     * encodes and writes the list to sendBuf.buf.
     */
    public static void objectSave() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        synchronized (sendingBuffer) {
            int total = sendingBuffer.size() + pendingQueue.size();
            ArrayList<MRGSMap> entryList = new ArrayList<>(total);
            entryList.addAll(pendingQueue);
            entryList.addAll(sendingBuffer);
            ArrayList<MRGSMap> listForStore = new ArrayList<>(total);
            for (MRGSMap entry : entryList) {
                boolean doNotStore = false;
                MRGSMap requestParams = (MRGSMap) entry.get("params");
                if (requestParams != null) {
                    MRGSMap sendingParams = (MRGSMap) requestParams.get("SENDING_PARAMS");
                    if (sendingParams != null && sendingParams.containsKey("NOT_STORE")) {
                        doNotStore = true;
                    }
                }
                if (!doNotStore) listForStore.add(entry);
            }
            oos.writeObject(listForStore);
        }

        FileEncoder.writeFile(
                MRGS.encode(baos.toByteArray(),
                        KeyTable.xorToString(KeyTable.keyThree).getBytes()),
                FileEncoder.getBaseDir() + "sendBuf.buf");
    }

    /**
     * Catches Throwable so a save running in a background task only logs and never propagates.
     */
    public static void saveBufferSafely() {
        try {
            objectSave();
        } catch (Throwable e) {
            Log.e("MRGService", e.getMessage(), e);
        }
    }

    /**
     * In this method metricsFlagLocal being true means there is nothing to send this pass.
     */
    public static void sendPending() {
        ((ApplicationInfo2) AppInfo.getInstance()).updateDailyCounters();
        boolean metricsFlagLocal;
        synchronized (sendingBuffer) {
            metricsFlagLocal = sendingBuffer.isEmpty();
            // With an empty buffer and the last online pass at 1000, now 1181 gives 181 > 180, so
            // an "online" request is enqueued.
            if (metricsFlagLocal && lastOnlineTime > 0L && MRGS.timeUnix() - lastOnlineTime > 180L) {
                MRGSMap requestMap = new MRGSMap();
                MRGSMap postMap = new MRGSMap("action", "online");
                requestMap.put("GET", postMap);
                // enqueueRequest is asynchronous, so this request reaches sendingBuffer later;
                // clearing the flag only lets this pass drain pendingQueue.
                enqueueRequest(requestMap);
                metricsFlagLocal = false;
            }
        }

        if (!metricsFlagLocal) {
            // Without reachability nothing is moved, so buffered requests wait for a later pass.
            if (MRGSDevice.getInstance().getReachability() > 0) {

                SendCallback defaultCallback = new SendCallback() {
                    // Removes the failed request, informs the listener, then requeues it unless
                    // DONT_RESEND is true, putting it at the front when SEND_NOW is true.
                    public void onFailure(MRGSMap requestMap, Exception e) {
                        pendingQueue.remove(requestMap);
                        getLoadDataListener().onLoadError(requestMap, e.getMessage(), (MRGSMap) requestMap.get("params"));
                        MRGSLog.d("exception = " + e.getLocalizedMessage());

                        synchronized (getSendingBuffer()) {
                            boolean removeAfterFail = false;
                            boolean sendNow = false;
                            MRGSMap requestParams = (MRGSMap) requestMap.get("params");
                            if (requestParams != null) {
                                MRGSMap sendingParams = (MRGSMap) requestParams.get("SENDING_PARAMS");
                                if (sendingParams != null) {
                                    Object sendNowObject = sendingParams.get("SEND_NOW");
                                    Object removeAfterFailObject = sendingParams.get("DONT_RESEND");

                                    if (sendNowObject != null && (Boolean) sendNowObject) {
                                        sendNow = true;
                                    }

                                    if (removeAfterFailObject != null && (Boolean) removeAfterFailObject) {
                                        removeAfterFail = true;
                                    }
                                }
                            }

                            if (!removeAfterFail) {

                                if (requestParams != null) {
                                    MRGSMap postParams = (MRGSMap) requestParams.get("POST");
                                    if (postParams != null) {
                                        // Chains retries: the old requestUniqueId becomes
                                        // previousRequestIdentifier together with the failure
                                        // message, and the retry gets a fresh id.
                                        String requestId = (String) postParams.get("requestUniqueId", "");
                                        postParams.addObject("previousRequestIdentifier", requestId);
                                        postParams.addObject("previousRequestFailReason", e.getMessage());
                                        postParams.addObject("requestUniqueId", newRequestId());
                                    }
                                }

                                if (sendNow) {
                                    getSendingBuffer().add(0, requestMap);
                                } else {
                                    getSendingBuffer().add(requestMap);
                                }
                            }
                        }
                    }

                    public void onSuccess(MRGSMap requestMap, String resp) {
                        pendingQueue.remove(requestMap);
                        notifySuccess(resp, (MRGSMap) requestMap.get("params"));
                    }
                };

                // The whole buffer moves under the lock, so entries added while sending wait for
                // the next pass.
                synchronized (sendingBuffer) {
                    pendingQueue.addAll(sendingBuffer);
                    sendingBuffer.clear();
                }

                // each callback removes its request from the queue
                do {
                    // Because sendRequest completes before returning, its callback has already
                    // removed the head by the next peek, and requeued failures go to
                    // sendingBuffer, so the loop ends once the queue is empty.
                    MRGSMap requestMap = pendingQueue.peek();
                    if (requestMap == null) break;
                    sendRequest(requestMap, defaultCallback);
                } while (true);

                // Updated only after a send pass with connectivity, which is what the 180-second
                // online check measures against.
                lastOnlineTime = MRGS.timeUnix();
            } else {
                MRGSLog.function();
                MRGSLog.d("can`t send, no internet connection");
            }
        }

        // While metrics are pending, each pass persists the queues in the background.
        if (metricsPending) {
            scheduleSave();
        }

    }

    /**
     * Produces ids in the same format used for first attempts in fillRequestParams.
     */
    public static String newRequestId() {
        return generateRequestId();
    }

    public static String computeHash(String action, String getString, String postString) {
        return computeHashString(action, getString, postString);
    }

    public static void notifySuccess(String resp, MRGSMap requestMap) {
        notifyLoadData(resp, requestMap);
    }

    public static DataLoadCallback getLoadDataListener() {
        return loadDataListener;
    }

    public static List<MRGSMap> getSendingBuffer() {
        return sendingBuffer;
    }

    /**
     * Returns at once; processRequest runs in a task handed to Threads.executeInBackground.
     */
    public static void enqueueRequest(final MRGSMap requestMap) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                processRequest(requestMap);
            }
        };

        Threads.executeInBackground(task);
    }

    /**
     * addMetric requests are buffered; when the fifth arrives the buffer is drained into one
     * merged request, and any other request goes straight to fetchOpenUdidAndSend.
     */
    public static void processRequest(MRGSMap requestMap) {
        if (isAddMetricRequest(requestMap)) {
            addMetric(requestMap);
            if (isMetricsBufferFull()) {
                fetchOpenUdidAndSend(drainMetrics());
            }
        } else {
            fetchOpenUdidAndSend(requestMap);
        }
    }

    /**
     * fillRequestParams runs whenever getOpenUDID invokes the callback, and only then is the
     * request buffered.
     */
    public static void fetchOpenUdidAndSend(final MRGSMap requestMap) {
        MRGSDevice.CallbackOpenUDID callback = new MRGSDevice.CallbackOpenUDID() {
            public void result(String openUDID) {
                fillRequestParams(requestMap, openUDID);
            }
        };

        MRGSDevice.getInstance().getOpenUDID(callback);
    }

    /**
     * sendImmediately places the record at the front of the buffer so the next pass sends it
     * first.
     */
    public static void addToSendingBuffer(MRGSMap requestMap, boolean sendImmediately) {
        synchronized (sendingBuffer) {
            if (sendImmediately) {
                sendingBuffer.add(0, requestMap);
            } else {
                sendingBuffer.add(requestMap);
            }
            MRGSLog.d("addToSendingBufferReadyObject: " + sendingBuffer.size());
        }
    }

    /**
     * Only GET.action equal to "addMetric" counts; a missing GET map or an empty action returns
     * false.
     */
    public static boolean isAddMetricRequest(MRGSMap requestMap) {
        MRGSMap getParams = (MRGSMap) requestMap.get("GET");
        if (getParams == null) return false;
        String action = (String) getParams.get("action");
        return !MRGSStringUtils.isEmpty(action) && action.equals("addMetric");
    }

    public static void putUserId(MRGSMap postMap, String value) {
        postMap.put("userId", value);
    }

    /**
     * Five is the threshold: four buffered metrics returns false and five returns true.
     */
    public static boolean isMetricsBufferFull() {
        return metricsBuffer != null && metricsBuffer.size() >= 5;
    }

    /**
     * Runs the signal in a background task so the caller never blocks on sendLock while a sender
     * pass holds it.
     */
    public static void signalSenderAsync() {
        Threads.executeInBackground(MRGSTransferManager::signalSender);
    }

    /**
     * Does nothing before initialize has created the lock and condition; the lock must be held to
     * call signal on a Condition.
     */
    public static void signalSender() {
        ReentrantLock s = MRGSTransferManager.sendLock;
        if (s != null && sendCondition != null) {
            s.lock();
            sendCondition.signal();
            sendLock.unlock();
        }
    }

    public static void scheduleSave() {
        Threads.executeInBackground(MRGSTransferManager::saveBufferSafely);
    }

    /**
     * While the referral is unchecked, each call posts a new arg1 1000 message for the main-thread
     * handler.
     */
    public static void postHandlerMessage() {
        if (!referrerChecked) {
            Message message = new Message();
            message.arg1 = 1000;
            handler.sendMessage(message);
        }
    }

    /**
     * Static synchronized takes the class monitor, the same one drainMetrics uses for its swap, so
     * no metric is added to a list already taken.
     */
    public static synchronized void addMetric(final MRGSMap requestMap) {
        metricsBuffer.add(requestMap);
    }

    /**
     * Swaps in a new list, then builds one request: GET has action addMetric and multimetrics 1,
     * and POST.metrics lists each metric's GET map with its action removed; for example, three
     * metrics give a list of three maps, and an empty buffer gives an empty map.
     */
    public static MRGSMap drainMetrics() {
        final List<MRGSMap> metricsForSending;
        synchronized (MRGSTransferManager.class) {
            metricsForSending = metricsBuffer;
            metricsBuffer = new ArrayList<>();
        }

        MRGSMap requestMap = new MRGSMap();
        if (metricsForSending.size() > 0) {
            MRGSMap postParams = new MRGSMap();
            List<Object> metrics = new MRGSList();
            for (MRGSMap metric : metricsForSending) {
                if (metric == null) continue;
                MRGSMap getParams = (MRGSMap) metric.get("GET");
                if (getParams != null) {
                    getParams.remove("action");
                    metrics.add(getParams);
                }
            }
            postParams.addObject("metrics", metrics);
            MRGSMap getParams = new MRGSMap();
            getParams.put("action", "addMetric");
            getParams.put("multimetrics", 1);

            requestMap.put("GET", getParams);
            requestMap.put("POST", postParams);
        }
        return requestMap;
    }


    /**
     * Opens the 15-second metrics window, sends whatever metrics are buffered now, and schedules a
     * save.
     */
    public static void startMetricsSending() {
        metricsPending = true;
        metricsStartTime = MRGS.timeUnix();
        final MRGSMap requestMap = drainMetrics();
        if (requestMap != null && requestMap.size() > 0) {
            fetchOpenUdidAndSend(requestMap);
        }
        scheduleSave();
    }

    /**
     * Ends the metrics window, so drainAndSend sends on every pass again.
     */
    public static void resetMetricsState() {
        metricsPending = false;
        metricsStartTime = 0;
    }

    /**
     * Mutates the caller's map in place, wraps it as a record with status 1 and params set to the
     * request, and appends the record to sendingBuffer.
     */
    public static void fillRequestParams(final MRGSMap requestObjectMap, final String openUDID) {

        MRGSMap readyForSendObject = new MRGSMap();
        readyForSendObject.put("status", 1);
        MRGSMap requestMap = requestObjectMap;

        // Fill in GET params
        MRGSMap getParams = (MRGSMap) requestMap.get("GET");

        // Fill in POST params
        MRGSMap postParams = (MRGSMap) requestObjectMap.get("POST", new MRGSMap());

        boolean sendNow = false;
        // SEND_NOW is read from the top-level SENDING_PARAMS; when present it must be a Boolean
        // for the cast to succeed.
        Object sendNowObject = requestObjectMap.getFromPath("SENDING_PARAMS", "SEND_NOW");
        if (sendNowObject != null) {
            sendNow = (boolean) sendNowObject;
        }

        postParams.put("openUDID", openUDID);
        getParams.put("deviceName", MRGSDevice.getInstance().getName());
        postParams.put("localizedModel", MRGSDevice.getInstance().getModel());
        getParams.put("platform", MRGSDevice.getInstance().getPlatform());
        getParams.put("currentTime", MRGS.timeUnix());
        getParams.put("libVersion", "6.19.1:11412");
        getParams.put("protocol", "5.0");
        getParams.put("appVersion", AppInfo.getInstance().getApplicationVersion());
        getParams.put("appBuild", AppInfo.getInstance().getApplicationBuild());
        getParams.put("systemVersion", MRGSDevice.getInstance().getSystemVersion());
        getParams.put("country", MRGSDevice.getInstance().getCountry());
        getParams.put("language", MRGSDevice.getInstance().getLanguage());

        // A caller-supplied userId is kept; otherwise one is set only when a current user id is
        // present.
        if (postParams.objectForKey("userId") == null) {
            Consumer<String> setUserCallback = new Consumer<String>(){
                @Override
                public void accept(String value) {
                    putUserId(postParams, value);
                }
            };
            MRGSUsers.getInstance().getCurrentUserIdOptional().ifPresent(setUserCallback);
        }

        postParams.put("memoryMax", MRGSDevice.getInstance().getHwMemoryMax());
        postParams.put("memoryUse", MRGSDevice.getInstance().getHwMemoryUse());
        postParams.put("reachability", MRGSDevice.getInstance().getReachability());
        // Each first attempt gets a fresh id and empty previous fields, which the failure callback
        // replaces on a retry.
        postParams.put("requestUniqueId", generateRequestId());
        postParams.put("previousRequestIdentifier", "");
        postParams.put("previousRequestFailReason", "");

        String utmSource = MRGS.getUserDefaults("MRGSUtmSource", "");
        // An empty stored utm source adds no tracking field.
        if (utmSource.length() > 0) {
            postParams.put("tracking", new MRGSMap("utm_source", utmSource));
        }

        requestMap.put("POST", postParams);
        requestMap.put("GET", getParams);
        readyForSendObject.put("params", requestMap);

        addToSendingBuffer(readyForSendObject, sendNow);

        // Wakes the sender so a SEND_NOW record does not wait out the five-second pause.
        if (sendNow) {
            signalSenderAsync();
        }
    }

    /**
     * Combines the ref, the current milliseconds, an underscore and the counter: at 5000 ms with
     * counter 3 the id ends in "5000_3".
     */
    public static String generateRequestId() {
        return MRGS.getRef() + System.currentTimeMillis() + "_" + requestCounter.incrementAndGet();
    }

    /**
     * Returns the md5 of "GET&POST&bundleName"; the logged copy shows *** in place of the bundle
     * name, and LogToServer requests are not logged.
     */
    public static String computeHashString(String action, String getString, String postString) {
        if (!action.equals("LogToServer")) {
            MRGSLog.d("GETString = " + getString);
            MRGSLog.d("--------------------------");
            MRGSLog.d("POSTString = " + postString);
            MRGSLog.d("getHashString = " + String.format("%s&%s&%s", getString, postString, "***"));
        }
        return MRGS.md5(String.format("%s&%s&%s", getString, postString, AppInfo.getInstance().getBundleNameOverride()));
    }



    /**
     * A non-empty response goes to the listener and the request logger; a null or empty one
     * becomes onLoadError with a null request map.
     */
    public static void notifyLoadData(String data, MRGSMap requestMap) {
        if (data != null && data.length() != 0) {
            loadDataListener.onLoadSuccess(data, requestMap);
            if (requestLogger != null) {
                requestLogger.onLogSent(data, requestMap);
            }
        } else {
            loadDataListener.onLoadError(
                    null,
                    "Load Data is null",
                    requestMap);
        }
    }

    /**
     * Carries the params map, original request and callback into the callback object; subclasses
     * do the sending in result.
     */
    public abstract static class OpenUdidSendTask implements MRGSDevice.CallbackOpenUDID {
        public final SendCallback callback;
        public final MRGSMap requestMap;
        public final MRGSMap paramsMap;

        public OpenUdidSendTask(MRGSMap requestParams, MRGSMap requestMap, SendCallback callback) {
            this.paramsMap = requestParams;
            this.requestMap = requestMap;
            this.callback = callback;
        }
    }

    /**
     * Carries a text message describing a failed send.
     */
    public static class MRGSTransferException extends Exception {
        public MRGSTransferException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * onLoadError gets the full request and its params when a send fails, and a null request when
     * a 200 response body is empty.
     */
    public interface DataLoadCallback {
        void onLoadSuccess(String data, MRGSMap requestMap);

        void onLoadError(MRGSMap requestMap, String error, MRGSMap args);
    }
}
