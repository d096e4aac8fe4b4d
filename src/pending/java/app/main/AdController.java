/*
 * Keeps the ad services built by the activity's LogSink factory and routes game requests to them
 * by the ordinal of AdServiceType, posting results back to AMTRoot on the game thread. initialize
 * must run first to take the factory; startInit then fills a TaskQueue with one initService task
 * per type, an interstitial task and finally onInitReady, which replays video requests that
 * arrived meanwhile. pendingRewardTime, non-zero while a rewarded flow is open, blocks new ones;
 * pendingVideoTime is the time reported with prepared callbacks. Services are paused, resumed and
 * destroyed together.
 */
package app.main;

import android.content.Intent;

import com.evriren.AMTRoot;
import com.evriren.GameActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import ads.AdCallback;
import ads.AdService;
import ads.LogSink;

import interstitial.InterstitialAd;

public class AdController implements AdCallback {
    /**
     * Set once by initialize; while null, startInit, initService and initServices do nothing.
     */
    public LogSink serviceFactory;
    public InterstitialAd interstitialAd = null;
    /**
     * Zero means no rewarded video is open; startRewardedVideo stores the game's time here and
     * reward reporting clears it.
     */
    public long pendingRewardTime = 0;
    public long pendingVideoTime = 0;
    public final ArrayList services = new ArrayList();
    /**
     * Non-null only between startInit and onInitReady; while set, showVideoAd queues requests
     * whose service is not created yet.
     */
    public TaskQueue initQueue = null;

    public class PendingAdRequest {
        public String placement;
        public Integer serviceType;
        public long rewardTime;
        public Integer videoType;

        public PendingAdRequest(Integer serviceType, String name, long rewardTime, Integer videoType) {
            this.serviceType = serviceType;
            this.placement = name;
            this.rewardTime = rewardTime;
            this.videoType = videoType;
        }
    }

    /**
     * Holds PendingAdRequest entries that onInitReady replays in insertion order.
     */
    public ArrayList queuedRequests = new ArrayList();

    public static void notifyRewardEarned(int type, int active, float amount, String messageBody, long time) {
        AMTRoot.onAdReward_tryToFixANR(type, active, amount, messageBody, time);
    }

    public static void notifyRewardedAdPrepared(int type, String messageBody, long time) {
        AMTRoot.onAdPrepared(type, messageBody, true, emptyString(), time);
    }

    public static void notifyNonRewardedAdPrepared(int type, String messageBody, long time) {
        AMTRoot.onAdPrepared(type, messageBody, false, emptyString(), time);
    }

    public static void notifyAdRewarded(int rewardType, long time) {
        AMTRoot.onAdReward(rewardType, 0, 0.0f, emptyString(), time);
    }

    public static String emptyString() {
        return "";
    }

    public void scheduleStartInit() {
        GameActivity activity = GameActivity.currentInstance();
        if (activity != null) {
            // Runs startInit on the UI thread; nothing happens when no activity exists.
            activity.runOnUiThread(() -> this.startInit(activity));
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
    }

    public void onStop() {
    }

    public void destroyAll() {
        if (initQueue != null) {
            initQueue.cancelAll();
            initQueue = null;
        }

        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            service.destroy();
        }
        services.clear();
    }

    public final void resumeIfNeeded() {
        GameActivity activity = GameActivity.currentInstance();
        if (activity == null) {
            return;
        }

        if (activity.isResumed()) {
            resumeServices();
        }
    }

    public void pauseServices() {
        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            service.pause();
        }
    }

    public void resumeServices() {
        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            service.resume();
        }
    }

    public void showVideoAd(int serviceType, String inName, long time, int videoType) {
        GameActivity activity = GameActivity.currentInstance();
        // A zero time is ignored because zero is the "none open" value of the time fields, and
        // nothing starts while a rewarded video is open.
        if (activity == null || time == 0) {
            return;
        }

        if (pendingRewardTime != 0) {
            return;
        }
        final String placement = inName;
        final long rewardTime = time;

        // videoType indexes AdVideoType.values(); a value outside that range throws.
        AdVideoType enType = AdVideoType.values()[videoType];

        AdService service = findService(serviceType);
        if (service != null) {
            // Ready ads are reported as rewarded-prepared at once; otherwise the time goes into
            // pendingVideoTime and the service is asked to start, its result returning through
            // onAdPrepared.
            if (service.canShow(placement, enType)) {
                int finalServiceType = serviceType;
                activity.postToGameThread(() -> notifyRewardedAdPrepared(finalServiceType, placement, rewardTime));
            } else {
                pendingVideoTime = rewardTime;
                service.startVideo(placement, enType);
            }
        } else {
            // we can initialize service at the first launch
            // so a video could be requested before init
            if (initQueue != null) {
                // Replayed by onInitReady once the services exist.
                queuedRequests.add(new PendingAdRequest(serviceType, placement, rewardTime, videoType));
            } else {
                // notify application anyway
                int finalServiceType = serviceType;
                // With no service and no init running, the game still gets a prepared answer,
                // marked non-rewarded.
                activity.postToGameThread(() -> notifyNonRewardedAdPrepared(finalServiceType, placement, rewardTime));
            }
        }
    }

    public void notifyServices(String activityName) {
        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            service.notify(activityName);
        }
    }

    public void startRewardedVideo(int serviceType, String name, long time, int videoType) {
        if (pendingRewardTime != 0) {
            return;
        }
        pendingRewardTime = time;
        finishRewardedVideo(serviceType, name, videoType);
    }

    public boolean showInterstitial() {
        if (interstitialAd != null) {
            return interstitialAd.show();
        }
        return false;
    }

    public boolean tryShowInterstitial(long reward) {
        if (interstitialAd != null) {
            return interstitialAd.canShowAt(reward);
        }

        return false;
    }

    public void preloadAdForced(int type, String placement) {
        AdService service = findService(type);
        if (service != null) {
            service.load(placement, true);
        }
    }

    public final void finishRewardedVideo(int serviceType, String placement, int videoType) {
        AdService service = findService(serviceType);
        if (service != null) {
            AdVideoType enType = AdVideoType.values()[videoType];

            // A true result leaves pendingRewardTime set for onAdRewarded to clear. Otherwise,
            // including when no service matches, the stored time is read, cleared and reported
            // with a zero amount through notifyAdRewarded.
            if (service.finish(placement, enType)) {
                return;
            }
        }

        long reward = pendingRewardTime;
        pendingRewardTime = 0;

        GameActivity activity = GameActivity.currentInstance();
        if (activity != null) {
            int finalServiceType = serviceType;
            activity.postToGameThread(() -> notifyAdRewarded(finalServiceType, reward));
        }
    }

    public final void initService(AdServiceType type) {
        if (GameActivity.currentInstance() == null) {
            return;
        }

        if (serviceFactory == null) {
            return;
        }

        // One service per type, so a repeated call for a type already present is a no-op.
        if (findService(type.ordinal()) != null) {
            return;
        }

        AdService service = serviceFactory.createService(type);
        if (service != null) {
            // attach hands this controller, as the AdCallback, to the new service.
            service.attach(this);
            services.add(service);
        }
    }

    @Override
    public void onAdPrepared(AdServiceType type, String messageBody, boolean waitForViewer, String optionalTitle) {
        // Forwarded only while a showVideoAd request waits; notifyAdPrepared reads
        // pendingVideoTime later on the game thread, not here.
        if (pendingVideoTime != 0) {
            int serviceType = type.ordinal();
            GameActivity activity = GameActivity.currentInstance();
            if (activity != null) {
                activity.postToGameThread(() -> this.notifyAdPrepared(serviceType, messageBody, waitForViewer, optionalTitle));
            }
        }
    }

    @Override
    public void onAdRewarded(AdServiceType serviceType, boolean active, float amount, String itemTypeName) {
        // The time is read and cleared before posting, so a pending 5000 is posted as 5000 and the
        // field is 0 at once, letting a new rewarded request in.
        long reward = pendingRewardTime;
        int rewardType = serviceType.ordinal();
        pendingRewardTime = 0;

        GameActivity activity = GameActivity.currentInstance();
        if (activity != null) {
            activity.postToGameThread(() -> notifyRewardEarned(rewardType, active ? 1 : 0, amount, itemTypeName, reward));
        }
    }

    public void setCustomData(int serviceType, String data) {
        if (data == null) {
            return;
        }

        AdService service = findService(serviceType);
        if (service != null) {
            service.setCustomData(data);
        }
    }

    public void initialize(GameActivity rootActivity, TaskQueue initQueue) {
        // Only one initialize is allowed; a second call throws.
        if (serviceFactory != null) {
            throw new RuntimeException("Attempt to second initialization!");
        }

        if (this.initQueue != null) {
            throw new RuntimeException("WTF!? Invalid state!");
        }

        serviceFactory = rootActivity.getLogSink();
        // When the game is not ready yet, service creation tasks go onto the caller's queue; the
        // resume check is queued in either case.
        if (!rootActivity.isGameReady()) {
            initServices(initQueue, rootActivity);
        }

        initQueue.addTask(() -> resumeIfNeeded());
    }

    public void initServices(TaskQueue initQueue, GameActivity rootActivity) {
        if (serviceFactory != null) {
            AdServiceType[] types = AdServiceType.values();
            Iterator itr = Arrays.asList(types).iterator();
            while (itr.hasNext()) {
                AdServiceType type = (AdServiceType)itr.next();
                // Each type gets its own task, all queued before the interstitial task.
                initQueue.addTask(() -> initServiceDeferred(type));
            }

            initQueue.addTask(() -> createInterstitial(rootActivity));
        }
    }

    public AdService findService(int type) {
        Iterator itr = services.iterator();
        AdService service;
        while (itr.hasNext()) {
            service = (AdService) itr.next();
            // Matches on the ordinal that game calls pass as an int; the first match wins, and
            // null means none.
            if (service.getType().ordinal() == type) {
                return service;
            }
        }
        return null;
    }

    public boolean canShowRewardedAd(int type, String name, int videoType) {
        AdService service = findService(type);
        if (service != null) {
            AdVideoType enType = AdVideoType.values()[videoType];
            return service.canShow(name, enType);
        }
        return false;
    }

    public void preloadAd(int type, String name) {
        AdService service = findService(type);
        if (service != null) {
            service.load(name, false);
        }
    }

    public boolean isInterstitialReady() {
        if (interstitialAd != null) {
            return interstitialAd.isReady();
        }

        return false;
    }

    public boolean isInterstitialLoaded() {
        if (interstitialAd != null) {
            return interstitialAd.isLoaded();
        }

        return false;
    }

    public final void initServiceDeferred(AdServiceType type) {
        initService(type);
    }

    public final void createInterstitial(GameActivity rootActivity) {
        // Created once; later calls keep the existing instance.
        if (interstitialAd != null) {
            return;
        }

        interstitialAd = serviceFactory.createInterstitial();
        if (interstitialAd != null) {
            interstitialAd.init(rootActivity);
        }
    }

    public final void onInitReady(GameActivity rootActivity) {
        // Cleared before the replay, so a request whose service still does not exist now gets the
        // non-rewarded answer instead of being queued again.
        initQueue = null;
        if (rootActivity.isResumed()) {
            resumeServices();
        }

        Iterator itr = queuedRequests.iterator();
        PendingAdRequest request;
        while (itr.hasNext()) {
            request = (PendingAdRequest)itr.next();
            showVideoAd(request.serviceType, request.placement, request.rewardTime, request.videoType);
        }

        // Emptied after the loop; showVideoAd no longer adds to it once initQueue is null.
        queuedRequests.clear();
    }

    public final void startInit(GameActivity rootActivity) {
        if (serviceFactory == null) {
            return; // AdController not initialized
        }

        if (initQueue != null) {
            return; // init already started
        }

        // Tasks are added as services, interstitial, then onInitReady, and the queue is started
        // only after all are added.
        initQueue = new TaskQueue();
        initServices(initQueue, rootActivity);
        initQueue.addTask(() -> onInitReady(rootActivity));
        initQueue.start2(0);
    }

    public final void notifyAdPrepared(int serviceType, String messageBody, boolean waitForViewer, String optionalTitle) {
        // Reads the field when run, so it reports the latest time stored by showVideoAd.
        AMTRoot.onAdPrepared(serviceType, messageBody, waitForViewer, optionalTitle, pendingVideoTime);
    }
}
