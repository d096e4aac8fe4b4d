/*
 * Buffers outgoing service requests, sends them from one low-priority worker thread and saves
 * pending ones so they outlast the process. Callers add requests with enqueueFirst or enqueueLast,
 * which reach readyRequests through a background thread. The worker, created once by
 * startTransferThread, first reloads stored requests, then loops: it flushes session and tracker
 * data, calls sendIfDue and waits up to five seconds. flushRequests moves buffered requests into
 * sendQueue and runs each through the shared HttpClient, passing bodies to the transfer listener
 * or re-buffering persistent failures. startTransferThread, through initialize, must run before
 * start or any send, because it sets httpClient, sessionStore, eventTracker and the listener.
 */
package games.my.mrgs.internal;

import network.HttpClient;
import network.RequestStorage;
import network.ServiceApi;

import android.util.Log;

import app.util.RequestParams;
import app.util.Threads;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HostSwapInterceptor;
import games.my.mrgs.internal.api.LoggingInterceptor;
import games.my.mrgs.internal.api.MrgsServiceApi;
import games.my.mrgs.internal.api.NoSslTrustingFactory;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.internal.api.Response2;
import games.my.mrgs.internal.api.RetryInterceptor;
import games.my.mrgs.tracker.MRGSTrackerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSCrashReports;
import client.ClientConfig;
import client.ConfigInterceptor;
import session.SessionStore;

public abstract class RequestDispatcher {

	/**
	 * Requests waiting for the next flush; every access synchronizes on this list, and
	 * persistPending takes the same monitor for its snapshot.
	 */
	public static final List<Request2> readyRequests = new ArrayList<>();
	/**
	 * Holds requests while they are being sent; each stays here until its callback removes it, so
	 * a save taken mid-flush still includes in-flight requests.
	 */
	public static final LinkedBlockingQueue<Request2> sendQueue = new LinkedBlockingQueue<>();
	public static final RequestStorage requestStore = new RequestStorage();

	public static Thread worker;
	public static ReentrantLock lock;
	public static Condition wakeCondition;
	public static MRGSTransferManager.DataLoadCallback transferListener;
	public static HttpClient httpClient;
	public static ServiceApi requestFactory;
	public static SessionStore sessionStore;
	public static MRGSTrackerImpl eventTracker;

	/**
	 * Written by start and stop and read by the worker in sendIfDue and flushRequests, hence
	 * volatile.
	 */
	public static volatile boolean active;
	/**
	 * Unix seconds of the last start, reset to zero by stop; sendIfDue measures elapsed time from
	 * it.
	 */
	public static long activeSince;

	public interface ResponseCallback {

		void onSuccess(Request2 request, String response);

		void onFailure(Request2 request, int code, Exception e);
	}

	public static void flushRequests() {
		((ApplicationInfo2) AppInfo.getInstance()).updateDailyCounters();

		Request2 next;
		boolean needSkipSending;
		synchronized (readyRequests) {
			needSkipSending = readyRequests.isEmpty();
		}
		// With nothing buffered no request is sent, but the active check below still saves the
		// pending state.
		if (needSkipSending) {
			// nothing to send
		} else if (MRGSDevice.getInstance().getReachability() <= 0) {
			MRGSLog.function();
			MRGSLog.vp("can`t send, no internet connection");
		} else {
			ResponseCallback callback = new ResponseCallback() {
				@Override
				public void onSuccess(Request2 request, String response) {
					sendQueue.remove(request);
					loadData(response, (MRGSMap) RequestParams.buildRequestParams(request).get("params"));
				}

				@Override
				public void onFailure(Request2 request, int code, Exception e) {
					MRGSLog.vp("exception = " + e.getLocalizedMessage());

					sendQueue.remove(request);
					// A failed request is kept only if persistent and not a 400 or 404; an
					// IOException (code -1) or a 500 puts it back in readyRequests, so it is
					// retried on the next flush, not in this loop.
					if (request.isPersistent() && code != 400 && code != 404) {
						synchronized (readyRequests) {
							getReadyRequests().add(request);
						}
					}

					MRGSMap params = RequestParams.buildRequestParams(request);
					getTransferListener().onLoadError(params, e.getMessage(), (MRGSMap) params.get("params"));
				}
			};
			synchronized (readyRequests) {
				// LinkedBlockingQueue rejects null elements, so nulls are dropped first or addAll
				// would throw.
				readyRequests.removeAll(Collections.singleton(null));
				sendQueue.addAll(readyRequests);
				readyRequests.clear();
			}
			// the callback removes each sent request from the queue
			do {
				// peek leaves the request queued while it is in flight; executeRequest always ends
				// in onSuccess or onFailure, which removes it, otherwise this loop would resend
				// the same head forever.
				next = sendQueue.peek();
				if (next == null) {
					break;
				}
				executeRequest(next, callback);
			} while (true);
		}

		// Pending requests are written to storage only while the dispatcher is active.
		if (active) {
			persistPending();
		}
	}

	public static void dispatchLoad(String data, MRGSMap params) {
		// Null or empty response data is reported as a load error.
		if (data == null || data.length() == 0) {
			transferListener.onLoadError(null, "Load Data is null", params);
		} else {
			transferListener.onLoadSuccess(data, params);
		}
	}

	public static void initialize() {
		String appId = AppInfo.getInstance().getBundleIdOverride();
		ApiUrls apiUrls = ((InternalMrgService) MRGService.getInstance()).getStorage();

		httpClient = getHttpClient();
		requestFactory = new MrgsServiceApi(appId, apiUrls);
		sessionStore = SessionStore.getInstance();
		eventTracker = MRGSTrackerImpl.getInstance();
	}

	public static ServiceApi getRequestFactory() {
		return requestFactory;
	}

	public static void insertFirst(Request2 request) {
		synchronized (readyRequests) {
			// Index 0 makes this request go out ahead of everything already buffered.
			readyRequests.add(0, request);
			MRGSLog.d("addToSendingBufferReadyObject: " + readyRequests.size());
		}
	}

	public static void insertLast(Request2 request){
		synchronized (readyRequests) {
			readyRequests.add(request);
			MRGSLog.d("addToSendingBufferReadyObject: " + readyRequests.size());
		}
	}

	public static void start() {
		active = true;
		activeSince = MRGS.timeUnix();
		sessionStore.onActivate();
		eventTracker.onActivate();
		persistPending();
	}

	public static void stop() {
		active = false;
		activeSince = 0;
	}

	public static void sendIfDue() {
		// Flushes whenever inactive, or within 15 seconds of start: started at 100, a call at 110
		// (10 < 15) flushes, one at 120 (20) does not.
		if (!active || active && MRGS.timeUnix() - activeSince < 15) {
			flushRequests();
		}
	}

	public static void enqueueFirst(Request2 request) {
		// Null requests are ignored; the request reaches the buffer later, on a background thread,
		// after this method returns.
		if (request != null) {
			Threads.executeInBackground(() -> insertFirst(request));
		}
	}

	public static void enqueueLast(Request2 request) {
		if (request != null) {
			Threads.executeInBackground(() -> insertLast(request));
		}
	}

	public static ReentrantLock getLock() {
		return lock;
	}

	public static Condition getCondition() {
		return wakeCondition;
	}

	public static SessionStore getSessionStore() {
		return sessionStore;
	}

	public static RequestStorage getRequestStore() {
		return requestStore;
	}

	public static MRGSTrackerImpl getEventTracker() {
		return eventTracker;
	}

	public static void loadStoredRequests() {
		synchronized (readyRequests) {
			// Stored requests go ahead of anything already buffered, keeping their saved order.
			readyRequests.addAll(0, requestStore.loadAll());
		}
	}

	/**
	 * Builds the client once under the class lock; a second check inside the lock stops two
	 * threads both building one.
	 */
	public static HttpClient getHttpClient() {
		if (httpClient == null) {
			synchronized (RequestDispatcher.class) {
				if (httpClient == null) {
					AppInfo appInfo = AppInfo.getInstance();
					String appId = appInfo.getBundleIdOverride();
					String sdkVer = appInfo.getSdkVersion();
					ApiUrls apiUrls = ((InternalMrgService) MRGService.getInstance()).getStorage();

					ClientConfig config = new ClientConfig(appId, sdkVer, apiUrls);
					httpClient = new HttpClient.Builder()
							.connectTimeout(30, TimeUnit.SECONDS)
							.readTimeout(30, TimeUnit.SECONDS)
							.sslSocketFactory(NoSslTrustingFactory.getInstanceSafe())
							.addInterceptor(new RetryInterceptor())
							.addInterceptor(new HostSwapInterceptor())
							.addInterceptor(new ConfigInterceptor(config))
							.addInterceptor(new LoggingInterceptor())
							.build();
				}
			}
		}
		return httpClient;
	}

	public static void executeRequest(Request2 request,
			ResponseCallback callback) {
		Response2 response;
		try {
			// Any IOException becomes code -1; any status other than 200, including other 2xx
			// codes, is treated as failure.
			response = httpClient.newCall(request).execute();
		} catch (IOException e) {
			callback.onFailure(request, -1, new MRGSTransferManager.MRGSTransferException(
					"IOException url = " + request.getUrl() + " message = " + e.getMessage()));
			return;
		}

		int responseCode = response.getCode();
		String responseBody = response.getBody();

		if (responseCode == 200) {
			callback.onSuccess(request, responseBody);
		} else {
			MRGSLog.vp("request url = " + request.getUrl());
			MRGSLog.vp("responseCode = " + responseCode);
			MRGSLog.vp("response = " + responseBody);

			MRGSTransferManager.MRGSTransferException e =
					new MRGSTransferManager.MRGSTransferException("ResponseCode = " + responseCode + " url = " + request.getUrl() + " response = " + response.getMessage());
			callback.onFailure(request, responseCode, e);
		}
	}

	/**
	 * The lock is held while flushing; await releases it, so a signal on wakeCondition from a
	 * thread holding the lock ends the five-second wait early.
	 */
	private static Runnable sendingLoop() {
		return new Runnable() {

			@Override
			public void run() {
				loadStoredRequests();

				do {
					getLock().lock();
					try {
						getSessionStore().flush();
						getEventTracker().flush();
						scheduleFlush();
						getCondition().await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						// An interrupt forces a full flush, skipping the timing check in
						// sendIfDue, and the loop then continues.
						flushNow();
					} finally {
						getLock().unlock();
					}
				} while (true);
			}
		};
	}

	/**
	 * Class-level synchronization lets only one worker thread be created; later calls still
	 * replace the listener and re-run initialize.
	 */
	public static synchronized void startTransferThread(MRGSTransferManager.DataLoadCallback callback) {
		transferListener = callback;
		initialize();

		if (worker == null) {
			worker = new Thread(sendingLoop(), "MRGSTransferManagerThreadV2");
			// The lock and condition are set before worker.start, so the new thread sees them when
			// it first calls getLock.
			lock = new ReentrantLock();
			wakeCondition = lock.newCondition();
			worker.setPriority(Thread.MIN_PRIORITY);
			worker.start();

			if (MRGService.getInstance().isCrashReportEnabled()) {
				MRGSCrashReports.subscribe(worker);
			}
		}
	}

	public static void scheduleFlush() {
		sendIfDue();
	}

	public static void flushNow() {
		flushRequests();
	}

	public static void loadData(String rawData, MRGSMap params) {
		dispatchLoad(rawData, params);
	}

	/**
	 * Does nothing until the service reports itself initialized; failures while saving are logged
	 * and swallowed.
	 */
	public static void persistPending() {
		if (MRGService.getInstance().isInitialized()) {
			Threads.executeInBackground(new Runnable() {
				@Override
				public void run() {
					try {
						synchronized (getReadyRequests()) {
							int size = getReadyRequests().size() + getSendQueue().size();
							ArrayList<Request2> dataArray = new ArrayList<>(size);
							// sendQueue is copied before readyRequests so the saved list follows
							// send order, matching how loadStoredRequests puts it back at the
							// front.
							dataArray.addAll(getSendQueue());
							dataArray.addAll(getReadyRequests());
							getRequestStore().saveAll(dataArray);
						}
					} catch (Throwable th) {
						Log.e("MRGService", th.getMessage(), th);
					}
				}
			});
		}
	}

	public static MRGSTransferManager.DataLoadCallback getTransferListener() {
		return transferListener;
	}

	public static LinkedBlockingQueue<Request2> getSendQueue() {
		return sendQueue;
	}

	public static List<Request2> getReadyRequests() {
		return readyRequests;
	}
}
