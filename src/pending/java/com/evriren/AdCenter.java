/*
 * Manages ad services built by an IAdServicesFactory, plus a Tapjoy implementation, and answers
 * native code by running callback addresses in the game thread. Services are created as
 * StartTaskQueue tasks, either during startup through fillStartTaskQueue or later through
 * manualInitAds. A service is found by the ordinal of its AdServiceType, and that ordinal is the
 * serviceIndex used across the class. While a manual init queue runs, prepare requests for
 * services that don't exist yet are held back, then replayed when the queue finishes or answered
 * as failed in onDestroy. A nonzero mCompleteCallbackAddress marks an ad show in progress and
 * blocks further prepare and show calls.
 */
package com.evriren;

import android.content.Intent;

import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.evriren.ad_services.IAdServicesFactory;
import com.evriren.ad_services.tapjoy.Tapjoy_impl_base;

import java.util.ArrayList;

public class AdCenter implements IAdServiceListener
{
    /**
     * Keeps the arguments of a prepareAd call that was deferred while the manual init queue runs.
     */
    public class PendingPrepareRequest
    {
        public Integer serviceIndex;
        public String placement;
        public long   callbackAddress;
        public Integer videoType;

        public PendingPrepareRequest(Integer _serviceIndex, String _placement, long _callbackAddress, Integer _videoType)
        {
            serviceIndex = _serviceIndex;
            placement = _placement;
            callbackAddress = _callbackAddress;
            videoType = _videoType;
        }
    }

    private IAdServicesFactory   mADFactory;
    private Tapjoy_impl_base     mTapjoyImpl = null;

    /**
     * Set by showAd and cleared when the show fails to start or when onAdFinished reports the
     * result.
     */
    private long                 mCompleteCallbackAddress = 0; // if it is not zero - we can show only one ad
    /**
     * Only the callback of the latest prepareAd that started a load is kept, and it is never
     * reset. Every later availability change, for any service or placement, is reported to it.
     */
    private long                 mDelayPreparingCallback = 0;

    // TODO: Possible race condition??
    private final ArrayList<IAdService> mAdServices = new ArrayList<IAdService>();

    public static String getTrackingUID() { return ""; }

    private void tryShowService(int serviceIndex, String placement, int videoType)
    {
        boolean showed = false;
        IAdService pService = getService(serviceIndex);
        if (pService != null)
        {
            // videoType must be a valid AdVideoType ordinal; any other value throws
            // ArrayIndexOutOfBoundsException.
            AdVideoType adVideoType = AdVideoType.values()[videoType];
            showed = pService.show(placement, adVideoType);
        }

        // A missing service or a refused show clears the pending show and reports a reward of 0
        // right away, so native code is not left waiting for onAdFinished.
        if (!showed)
        {
            final long callbackAddress = mCompleteCallbackAddress;
            mCompleteCallbackAddress = 0;

            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                activity.runInGameThread(() -> {
                    AMTRoot.onAdReward(serviceIndex, 0, callbackAddress);
                });
            }
        }
    }

    private void tryToCreateService(AdServiceType serviceType)
    {
        final AMTActivity activity = AMTActivity.get();
        if (activity == null)
            return;

        if (mADFactory == null)
            return;

        // Lookup by ordinal keeps at most one service per type, even when creation tasks run again
        // through a later manualInitAds.
        if (getService(serviceType.ordinal()) != null)
            return; // do not initialize twice

        IAdService adService = mADFactory.createAdService(serviceType);
        if (adService != null)
        {
            adService.setAdServiceListener(this);
            mAdServices.add(adService);
        }
    }

    public AdCenter()
    {
    }

    public void doAction(int serviceIndex, String action)
    {
        if (action == null)
            return;
        IAdService pService = getService(serviceIndex);
        if (pService != null)
            pService.doAction(action);
    }

    public void fillStartTaskQueue(AMTActivity activity, StartTaskQueue taskQueue)
    {
        // Meant for one call at startup. A second call throws, and so does a call while a manual
        // init queue exists.
        if (this.mADFactory != null)
            throw new RuntimeException("Attempt to second initialization!");

        if (this.mManualInitAdsQueue != null)
            throw new RuntimeException("WTF!? Invalid state!");

        mADFactory = activity.getAdServicesFactory();

        // With manual init, no services are created here. onInitializationCompleted is still
        // queued and resumes whatever services exist at that point.
        if (!activity.isManualInitAds())
            fillStartTaskQueueImpl(taskQueue, activity);

        // Queued after the creation tasks, so onResume reaches the new services when the activity
        // is active.
        taskQueue.addTask(this::onInitializationCompleted);
    }

    public void fillStartTaskQueueImpl(StartTaskQueue taskQueue, AMTActivity activity)
    {
        if (mADFactory == null)
            return;

        // One creation task is queued per AdServiceType, then one for Tapjoy. A factory returning
        // null leaves that type absent.
        for (AdServiceType adServiceType : AdServiceType.values())
        {
            taskQueue.addTask(() -> {
                this.tryToCreateService(adServiceType);
            });
        }

        taskQueue.addTask(() -> {
            if (mTapjoyImpl != null)
                return;

            mTapjoyImpl = this.mADFactory.createTapjoy();
            if (mTapjoyImpl != null)
                mTapjoyImpl.init(activity);
        });
    }

    private void onInitializationCompleted()
    {
        final AMTActivity activity = AMTActivity.get();
        if (activity == null ) return;
        if (!activity.isActivated()) return;

        this.onResume();
    }

    /**
     * Returns the first service whose type ordinal matches. Null means no such service, and
     * callers treat it as not ready.
     */
    public IAdService getService(int serviceIndex)
    {
        for (IAdService adService : mAdServices)
        {
            if (adService.getType().ordinal() == serviceIndex)
            {
                return adService;
            }
        }
        return null;
    }

    public boolean hasAd(int serviceIndex, String placement, int videoType)
    {
        IAdService pService = getService(serviceIndex);
        if (pService != null)
        {
            AdVideoType adVideoType = AdVideoType.values()[videoType];
            return pService.hasAd(placement, adVideoType);
        }
        return false;
    }

    public boolean isTapjoyReady()
    {
        if (mTapjoyImpl != null)
            return mTapjoyImpl.isReady();
        return false;
    }

    public boolean isTapjoyReadyToSpend()
    {
        if (mTapjoyImpl != null)
            return mTapjoyImpl.isReadyToSpend();
        return false;
    }

    private StartTaskQueue mManualInitAdsQueue = null;
    ArrayList<PendingPrepareRequest> mDelayedPrepareAdRequests = new ArrayList<>();
    public void manualInitAds()
    {
        final AMTActivity activity = AMTActivity.get();
        if (activity == null)
            return;

        // Runs on the UI thread. It is ignored before fillStartTaskQueue has set the factory, and
        // while a manual queue is already running.
        activity.runOnUiThread(() -> {
            if (mADFactory == null || mManualInitAdsQueue != null)
                return;

            mManualInitAdsQueue = new StartTaskQueue();
            fillStartTaskQueueImpl(mManualInitAdsQueue, activity);
            mManualInitAdsQueue.addTask(() -> {

                // Cleared first so that the prepareAd calls replayed below find no queue. Requests
                // whose service is still missing are then answered false instead of being added
                // back to the list being iterated.
                mManualInitAdsQueue = null;

                if (activity.isActivated())
                    this.onResume();

                for (PendingPrepareRequest request : mDelayedPrepareAdRequests)
                    prepareAd(request.serviceIndex, request.placement, request.callbackAddress, request.videoType);
                mDelayedPrepareAdRequests.clear();
            });
            mManualInitAdsQueue.start(0);
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (final IAdService adService : mAdServices) {
            adService.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
    public void onAdAvailabilityChange(AdServiceType adServiceType, String placement, boolean adIsAvailable)
    {
        // Ignored until prepareAd has started a load at least once.
        if (mDelayPreparingCallback != 0)
        {
            final int serviceIndex = adServiceType.ordinal();
            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                activity.runInGameThread(() -> {
                    AMTRoot.onAdPrepared(serviceIndex, placement, adIsAvailable, mDelayPreparingCallback);
                });
            }
        }
    }

    /**
     * Video Ad completed
     * @param completed - if {@code true} give a reward otherwise not
     */
	@Override
    public void onAdFinished(AdServiceType adServiceType, boolean completed)
    {
        // The pending show is cleared so that a new showAd is accepted. The old address goes to
        // native code with 1 for a completed view and 0 otherwise.
        long callback = mCompleteCallbackAddress;
        final int _serviceIndex = adServiceType.ordinal();
        mCompleteCallbackAddress = 0;

        final AMTActivity activity = AMTActivity.get();
        if (activity != null)
        {
            activity.runInGameThread(() -> {
                AMTRoot.onAdReward_tryToFixANR(_serviceIndex, completed ? 1 : 0, callback);
            });
        }
    }
    
    public void onAppActivate()
    {
    }
    
    public void onAppDeactivate()
    {
    }

    public void onDestroy()
    {
        if (mManualInitAdsQueue != null)
        {
            mManualInitAdsQueue.stop();
            mManualInitAdsQueue = null;

            // Requests deferred for the stopped queue are answered as not prepared.
            final AMTActivity activity = AMTActivity.get();
            if (activity != null)
            {
                for (PendingPrepareRequest request : mDelayedPrepareAdRequests)
                {
                    // One task is posted per deferred request, each reporting that its ad was not
                    // prepared.
                    activity.runInGameThread(() -> {
                        AMTRoot.onAdPrepared(request.serviceIndex, request.placement, false, request.callbackAddress);
                    });
                }
            }
            mDelayedPrepareAdRequests.clear();
        }

        for (IAdService iAdService : mAdServices)
        {
            iAdService.destroy();
        }
    }
    
    public void onPause()
    {
        for (IAdService iAdService : mAdServices)
        {
            iAdService.pause();
        }
    }

    public void onResume()
    {
        for (IAdService iAdService : mAdServices)
        {
            iAdService.resume();
        }
    }

    public void prepareAd(int serviceIndex, String placement, long callbackAddress, int videoType)
    {
        final AMTActivity activity = AMTActivity.get();
        if (activity == null)
            return; // bad

        // A zero callback, or an ad show still in progress, returns without calling native code at
        // all.
        if (callbackAddress == 0)
            return; // bad

        if (mCompleteCallbackAddress != 0)
            return; // bad

        AdVideoType adVideoType = AdVideoType.values()[videoType];

        IAdService pService = getService(serviceIndex);
        if (pService != null)
        {
            // When the service has no ad yet, a load starts and the answer arrives through
            // onAdAvailabilityChange; otherwise success is reported at once.
            if (!pService.hasAd(placement, adVideoType))
            {
                mDelayPreparingCallback = callbackAddress;
                pService.loadVideo(placement, adVideoType);
            }
            else
            {
                activity.runInGameThread(() -> {
                    AMTRoot.onAdPrepared(serviceIndex, placement, true, callbackAddress);
                });
            }
        }
        else
        {
            // Service for advertising is not a ready
            if (mManualInitAdsQueue == null)
            {
                activity.runInGameThread(() -> {
                    AMTRoot.onAdPrepared(serviceIndex, placement, false, callbackAddress);
                });
            }
            else
            {
                mDelayedPrepareAdRequests.add(new PendingPrepareRequest(serviceIndex, placement, callbackAddress, videoType));
            }
        }
    }

    public void setAdvertisingId(String advertisingId)
    {
        for (IAdService iAdService : mAdServices)
        {
            iAdService.setAdvertisingId(advertisingId);
        }
    }

    public void showAd(int serviceIndex, String placement, long callbackAddress, int videoType)
    {
        // A second showAd while one is pending is ignored without an answer, and the first
        // callback is kept.
        if (mCompleteCallbackAddress != 0)
            return; // bad

        mCompleteCallbackAddress = callbackAddress;

        tryShowService(serviceIndex, placement, videoType);
    }

    public boolean showTapjoy()
    {
        if (mTapjoyImpl != null)
            return mTapjoyImpl.show();
        return false;
    }

    public boolean spendTapjoy(long amount)
    {
        if (mTapjoyImpl != null)
            return mTapjoyImpl.spend(amount);
        return false;
    }
}
