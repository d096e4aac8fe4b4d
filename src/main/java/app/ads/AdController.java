/*
 * Keeps the list of ad services and the interstitial, creates them through the provider from the
 * active activity, and turns host requests with numeric ids into service calls. Setup runs as
 * queued tasks: one task per AdServiceType, then the interstitial. While a deferred setup is
 * running, requests for services not yet added are held in pendingRequests and replayed when setup
 * ends. Results come back through the AdServiceListener callbacks and are posted to the GL thread
 * for AMTRoot, tagged with the stored callbackId or rewardCallbackId. A nonzero rewardCallbackId
 * marks a reward in progress and blocks new ad and reward requests.
 */
package app.ads;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;

import java.util.ArrayList;

import adservice.AdService;
import adservice.AdServiceFactory;
import adservice.AdServiceListener;

import interstitial.InterstitialAd;

public class AdController implements AdServiceListener {
	/**
	 * Set once by init from the activity; while it is null, addService, queueServiceSetup and
	 * initDeferred do nothing.
	 */
	private AdServiceFactory serviceProvider;
	
	public AdController() {
	}

	/**
	 * Setup is started on the UI thread, and nothing happens when no activity is active.
	 */
	public void initialize() {
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null) {
			activity.runOnUiThread(() -> initDeferred(activity));
		}
	}
	
	public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
		for (AdService service : services) {
			service.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public void onStart() {
	}
	
	public void onStop() {
	}
	
	/**
	 * A null deferredTasks makes requestAd stop queueing, so requests after release, and those
	 * still queued for the setup, are answered at once.
	 */
	public void release() {
		if (deferredTasks != null) {
			deferredTasks.clear();
			deferredTasks = null;
		}
		for (AdService service : services) {
			service.destroy();
		}
		services.clear();
		// services was emptied just above, so findService finds nothing and each replayed request
		// is answered as a prepared result with video false.
		for (PendingAd ad : pendingRequests) {
			requestAd(ad.serviceType, ad.adId, ad.rewardId, ad.videoType);
		}
		pendingRequests.clear();
	}
	
	/**
	 * Services are resumed only if the active activity reports itself resumed.
	 */
	private void resumeIfActive() {
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null) {
			return;
		}
		if (activity.isActivityResumed()) {
			resumeServices();
		}
	}
	
	public void pauseServices() {
		for (AdService service : services) {
			service.pause();
		}
	}
	
	public void resumeServices() {
		for (AdService service : services) {
			service.resume();
		}
	}

	/**
	 * serviceId is an AdServiceType ordinal and adType an AdVideoType ordinal, so an adType
	 * outside that enum throws. A zero callbackId or a reward in progress makes the call do
	 * nothing.
	 */
	public void requestAd(int serviceId, String adId, long callbackId, int adType) {
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity == null || callbackId == 0 || rewardCallbackId != 0) {
			return;
		}

		AdVideoType videoType = AdVideoType.values()[adType];
		AdService service = findService(serviceId);
		if (service != null) {
			// A ready ad is reported at once as prepared video. Otherwise the id goes into the
			// single callbackId slot and the answer arrives later through onAdPrepared, so a newer
			// load replaces the older id.
			if (service.isAdReady(adId, videoType)) {
				activity.runOnGlThread(() ->
						AdController.reportPreparedVideo(serviceId, adId, callbackId));
			} else {
				this.callbackId = callbackId;
				service.loadAd(adId, videoType);
			}
		} else if (deferredTasks != null) {
			// services are still being set up; replay the request once they are ready
			pendingRequests.add(new PendingAd(serviceId, adId, callbackId, adType));
		} else {
			// With no matching service and no setup running, the host still gets a prepared
			// result, with video false.
			activity.runOnGlThread(() ->
					AdController.reportPreparedNonVideo(serviceId, adId, callbackId));
		}
	}

	public void setAdvertisingId(String id) {
		for (AdService service : services) {
			service.setAdvertisingId(id);
		}
	}

	public void setCustomData(String data) {
		for (AdService service : services) {
			service.setCustomData(data);
		}
	}
	
	/**
	 * Only one reward runs at a time. The id is held until onAdReward clears it, or until
	 * finishReward clears it after a failed show.
	 */
	public void startReward(int serviceId, String adId, long callbackId, int adType) {
		if (rewardCallbackId != 0) {
			return;
		}
		rewardCallbackId = callbackId;
		finishReward(serviceId, adId, adType);
	}
	
	public boolean showInterstitial() {
		if (this.interstitial != null) {
			return this.interstitial.show();
		}
		return false;
	}
	
	public boolean tryShow(long canSkipTime) {
		if (this.interstitial != null) {
			return this.interstitial.tryShow(canSkipTime);
		}
		return false;
	}
	
	public void requestShow(final int serviceId, String adId) {
		AdService service = findService(serviceId);
		if (service != null) {
			service.request(adId, true);
		}
	}
	
	private void finishReward(int serviceId, String adId, int adType) {
		AdService service = findService(serviceId);
		// A missing service or a false showAd ends the reward at once. The id is cleared first so
		// that new requests are accepted, then a result with code 0 and amount 0 is posted.
		if (service == null || !service.showAd(adId, AdVideoType.values()[adType])) {
			long callbackId = rewardCallbackId;
			rewardCallbackId = 0;
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null) {
				activity.runOnGlThread(() -> AdController.reportNoReward(serviceId, callbackId));
			}
		}
	}
	
	private void addService(AdServiceType type) {
		if (AMTActivity.getActiveInstance() == null) {
			return;
		}
		if (serviceProvider == null) {
			return;
		}
		// The ordinal check skips types already added, so running the setup tasks from both init
		// and initDeferred adds each service only once.
		if (findService(type.ordinal()) != null) {
			return;
		}
		AdService service = serviceProvider.createService(type);
		if (service != null) {
			// Registering this controller as listener routes the service's onAdPrepared and
			// onAdReward back here.
			service.setListener(this);
			services.add(service);
		}
	}

	public AdService findService(int serviceType) {
		for (AdService service : services) {
			if (service.getType().ordinal() == serviceType) {
				return service;
			}
		}
		return null;
	}
	
	public boolean isAdReady(int serviceId, String adId, int adType) {
		AdService service = findService(serviceId);
		if (service != null) {
			return service.isAdReady(adId, AdVideoType.values()[adType]);
		}
		return false;
	}

	public void requestLoad(final int serviceId, String adId) {
		AdService service = findService(serviceId);
		if (service != null) {
			service.request(adId, false);
		}
	}
	
	public boolean isInterstitialReady() {
		if (this.interstitial != null) {
			return this.interstitial.isReady();
		}
		return false;
	}
	
	public boolean isAvailable() {
		if (AdController.this.interstitial != null) {
			return AdController.this.interstitial.isAvailable();
		}
		return false;
	}
	
	private static void reportPreparedVideo(final int serviceId, final String adId, final long callbackId) {
		AMTRoot.onAdPrepared(serviceId, adId, true, "", callbackId);
	}

	private static void reportPreparedNonVideo(final int serviceId, final String adId, final long callbackId) {
		AMTRoot.onAdPrepared(serviceId, adId, false, "", callbackId);
	}

	private static void reportReward(final int serviceId, final int code, final float amount,
									 final String type, final long callbackId) {
		AMTRoot.onAdReward_tryToFixANR(serviceId, code, amount, type, callbackId);
	}

	private static void reportNoReward(final int serviceId, final long callbackId) {
		AMTRoot.onAdReward(serviceId, 0, 0, "", callbackId);
	}

	public static String getInfo() {
		return "";
	}

	private class PendingAd {
		PendingAd(Integer serviceType, String adId, long rewardId, Integer videoType) {
			this.serviceType = serviceType;
			this.adId = adId;
			this.rewardId = rewardId;
			this.videoType = videoType;
		}
		Integer serviceType;
		String adId;
		long rewardId;
		Integer videoType;
	}

	@Override
	public void onAdPrepared(AdServiceType type, String adId, boolean video,
							 String customData) {
		// Nothing is reported until requestAd has stored a nonzero callbackId.
		if (callbackId != 0) {
			final int serviceType = type.ordinal();
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null) {
				activity.runOnGlThread(() -> reportPreparedCallback(serviceType, adId, video, customData));
			}
		}
	}

	private void reportPreparedCallback(final int serviceType, final String adId, final boolean video,
										final String customData) {
		// callbackId is read when the task runs on the GL thread, not when the task was posted.
		AMTRoot.onAdPrepared(serviceType, adId, video, customData, callbackId);
	}

	@Override
	public void onAdReward(AdServiceType type, boolean success, float amount,
						   String rewardType) {
		// The id is read and then cleared before posting, so the next startReward or requestAd is
		// accepted right away. Success maps to code 1 and failure to code 0.
		final long callbackId = rewardCallbackId;
		final int serviceType = type.ordinal();
		rewardCallbackId = 0;
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null) {
			activity.runOnGlThread(() -> reportReward(
				serviceType, success ? 1 : 0, amount, rewardType, callbackId));
		}
	}

	public void setServiceData(int serviceType, String data) {
		if (data == null) {
			return;
		}
		AdService service = findService(serviceType);
		if (service != null) {
			service.setData(data);
		}
	}

	/**
	 * Must run once: a second call throws, and so does a call while a deferred setup is running.
	 * resumeIfActive is posted after the setup tasks on the same queue.
	 */
	public void init(AMTActivity activity, DelayedTaskQueue localTasks) {
		if (serviceProvider != null) {
			throw new RuntimeException("Attempt to second initialization!");
		}
		if (deferredTasks != null) {
			throw new RuntimeException("WTF!? Invalid state!");
		}
		serviceProvider = activity.getNetworkClient();
		// In a fatal state no services or interstitial are queued, but the resume task is still
		// posted.
		if (!activity.isFatalState()) {
			queueServiceSetup(localTasks, activity);
		}
		localTasks.post(() -> resumeIfActive());
	}

	void queueServiceSetup(DelayedTaskQueue tasks, final AMTActivity activity) {
		if (serviceProvider == null) {
			return;
		}
		final AdController controller = this;
		for (AdServiceType type : AdServiceType.values()) {
			tasks.post(() -> AdController.this.initServiceDeferred(type));
		}
		tasks.post(() -> controller.createInterstitial(activity));
	}

	private ArrayList<AdService> services = new ArrayList<>();
	private InterstitialAd interstitial = null;

	private DelayedTaskQueue deferredTasks = null;
	/**
	 * Filled only while deferredTasks is non-null; flushPending or release replay and empty it.
	 */
	private ArrayList<PendingAd> pendingRequests = new ArrayList<>();

	private void initServiceDeferred(AdServiceType type) {
		addService(type);
	}

	private void createInterstitial(final AMTActivity activity) {
		if (interstitial != null) {
			return;
		}
		interstitial = serviceProvider.createInterstitial();
		if (interstitial != null) {
			interstitial.attach(activity);
		}
	}

	private void flushPending(final AMTActivity activity) {
		// Cleared first because, with deferredTasks null, requestAd no longer adds to
		// pendingRequests. Replaying below therefore cannot grow the list being iterated.
		deferredTasks = null;
		if (activity.isActivityResumed()) {
			resumeServices();
		}
		for (PendingAd ad : pendingRequests) {
			requestAd(ad.serviceType, ad.adId, ad.rewardId, ad.videoType);
		}
		pendingRequests.clear();
	}

	private void initDeferred(final AMTActivity activity) {
		// A missing provider, meaning init has not run, or a setup already in progress makes this
		// a no-op.
		if (serviceProvider == null || deferredTasks != null) {
			return;
		}
		deferredTasks = new DelayedTaskQueue();
		queueServiceSetup(deferredTasks, activity);
		// flushPending is posted after every setup task, so replayed requests see the services
		// already added.
		deferredTasks.post(() -> flushPending(activity));
		deferredTasks.start(0);
	}

	private long rewardCallbackId = 0;
	private long callbackId = 0;
}
