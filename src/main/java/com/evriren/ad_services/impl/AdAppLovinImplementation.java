/*
 * Adapts the AppLovin MAX SDK to IAdService. The constructor applies consent and starts SDK init,
 * and loads requested before init finishes are remembered, one per kind, and replayed in the init
 * callback. Rewarded ads come from the SDK per unit, while interstitials are created once per unit
 * and kept in a set. The class is the SDK listener for both kinds: load results become
 * onAdAvailabilityChange, and hiding an ad reports onAdFinished with mVideoResult, which show
 * clears and a reward, or for interstitials the display itself, sets.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;
import android.os.Handler;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IConsent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashSet;
import java.util.Set;

public class AdAppLovinImplementation implements IAdService,
													MaxRewardedAdListener, 
													MaxAdViewAdListener,
													MaxAdRevenueListener {
	protected final String TAG = "AdAppLovinImplementation";
	private IAdServiceListener mAdListener;
	private boolean mInited = false;
	/**
	 * True once the current ad counts as complete; cleared by show and onAdHidden.
	 */
	private boolean mVideoResult = false;
	/**
	 * Rewarded unit requested before init, where empty means none; the init callback loads it and
	 * clears it.
	 */
	private String mAutoLoadUnitId = "";
	private String mAutoLoadInterstitialUnitId = "";
	private String mCurrentShowingUnitId;
	/**
	 * Lets onAdDisplayed treat display of an interstitial as completion.
	 */
	private boolean mCurrentShowingInterstitial = false;
	/**
	 * One interstitial object per unit id; loadVideo adds to it from worker threads, so every
	 * access synchronizes on the set.
	 */
	private Set<MaxInterstitialAd> mInterstitialUnits = new HashSet<MaxInterstitialAd>();

	public AdAppLovinImplementation() {
		AMTActivity activity = AMTActivity.getActiveInstance();

		try {
			final AnalyticsCenter center = activity.getAnalytics();

			if (center != null){
				// Consent is passed to the SDK only when consent is required; otherwise the SDK
				// setting is left as is.
				if(center.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal())){
					AppLovinPrivacySettings.setHasUserConsent(center.hasConsentFlag(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal()),activity);
				}
			}

			AppLovinSdk.getInstance(activity).setMediationProvider( "max" );
			// The callback sets mInited first so the replayed loadVideo calls load at once instead
			// of queuing again.
			AppLovinSdk.initializeSdk( activity, ( AppLovinSdkConfiguration configuration ) -> {
				AMTActivity.logInfo(TAG, "onSdkInitialized");
				
				mInited = true;
				// Load whatever was requested before the SDK became ready
				if (!mAutoLoadUnitId.isEmpty()) {
					loadVideo(mAutoLoadUnitId, AdVideoType.avtRewarded);
					mAutoLoadUnitId = "";
				}
				if (!mAutoLoadInterstitialUnitId.isEmpty()) {
					loadVideo(mAutoLoadInterstitialUnitId, AdVideoType.avtInterstitial);
					mAutoLoadInterstitialUnitId = "";
				}
			});
		} catch (Exception e) {
			// Exceptions are only logged; if the init callback never runs, mInited stays false,
			// and loadVideo keeps queuing while hasAd and show return false.
			AMTActivity.logInfo(TAG, "Initialize ads exception: " + e.getMessage());
		}
	}

	/**
	 * Linear scan by unit id, returning null if no interstitial was created yet; the lock is
	 * re-entrant, so loadVideo may call this while already holding it.
	 */
	private MaxInterstitialAd	_getInterstitial(String unitId) {
		MaxInterstitialAd result = null;
		synchronized (mInterstitialUnits) {
			for (MaxInterstitialAd i : mInterstitialUnits) {
				if (i.getAdUnitId().equals(unitId)) {
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
    @Override
	public void destroy() {
    	// After this, hasAd and show return false, loadVideo queues again, and onAdHidden is
    	// ignored; a delayed onAdFinished still pending finds the listener null and is dropped.
    	mInited = false;
    	mAdListener = null;
	}

	@Override
	public void doAction(String action) {
		// Only this action is recognized; others are ignored.
		if (action.equals("show_mediation_debugger")) {
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null) {
				AppLovinSdk.getInstance(activity).showMediationDebugger();
			}
		}
	}


    @Override
	public AdServiceType getType() {
		return AdServiceType.asAppLovin;
	}

	@Override
	public boolean hasAd(String unitId, AdVideoType type) {
		boolean result = false;
		
		try {
			AMTActivity.logInfo(TAG, "hasAd unitId = " + unitId + ", type = " + type);
			if (mInited) {
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					// Any type other than avtInterstitial is treated as rewarded.
					if (type != AdVideoType.avtInterstitial) {
						MaxRewardedAd ad = MaxRewardedAd.getInstance(unitId, activity);
						result = ad.isReady();
						AMTActivity.logInfo(TAG, "hasAd() unitId = " + unitId + " isReady = " + result);
					} else {
						// An interstitial exists only after loadVideo created it, so hasAd is
						// false before the first load.
						MaxInterstitialAd ad = _getInterstitial(unitId);
						if (ad != null) {
							result = ad.isReady();
							AMTActivity.logInfo(TAG, "hasAd() unitId = " + unitId + " isReady = " + result);
						}
					}
				}
			}
		} catch (Exception e) {
			AMTActivity.logInfo(TAG, "Has ads exception: " + e.getMessage());
		}
		
		return result;
	}

	@Override
	public void loadVideo(String unitId, AdVideoType type) {
		try {
			// An empty unit id skips the load and falls through to reporting the unit unavailable,
			// as does an exception.
			if (!unitId.isEmpty()) {
				if (mInited) {
					AMTActivity.logInfo(TAG, "loadVideo unitId = " + unitId);
					// Each load runs on a new thread.
					Thread thread = new Thread(()-> {
							AMTActivity activity = AMTActivity.getActiveInstance();
							if (activity != null) {
								if (type == AdVideoType.avtInterstitial) {
									MaxInterstitialAd ad;
									// Lookup and insert happen under one lock so two concurrent
									// loads of the same unit create only one ad object.
									synchronized (mInterstitialUnits) {
										ad = _getInterstitial(unitId);
										if (ad == null) {
											ad = new MaxInterstitialAd(unitId, activity);
											ad.setListener(this);
											ad.setRevenueListener(this);
											mInterstitialUnits.add(ad);
										}
									}
									ad.loadAd();
								} else {
									MaxRewardedAd ad = MaxRewardedAd.getInstance(unitId, activity);
									ad.setListener(this);
									ad.setRevenueListener(this);
									ad.loadAd();
								}
							}
					});
					thread.start();
				} else {
					AMTActivity.logInfo(TAG, "sdk not ready, schedule load ad later. unitId = " + unitId + ", type = " + type);
					// Only the latest unit per kind is kept: loading rewarded "A" then "B" before
					// init loads only "B".
					if (type == AdVideoType.avtInterstitial) {
						mAutoLoadInterstitialUnitId = unitId;
					} else {
						mAutoLoadUnitId = unitId;
					}
				}
				
				// Returning here keeps the successful path from reporting the unit unavailable
				// below.
				return;
			}
		} catch (Exception e) {
			AMTActivity.logInfo(TAG, "Load ads exception: " + e.getMessage() + " for type " + type);
		}
		
		if (mAdListener != null) {
			mAdListener.onAdAvailabilityChange(getType(), unitId, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	@Override
	public void onAdClicked(MaxAd ad) {}

	@Override
	public void onAdCollapsed(MaxAd ad) {}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		AMTActivity.logInfo(TAG, "onAdDisplayFailed" +
			" networkName = " + ad.getNetworkName() +
			" errorCode = " + error.getCode() +
			" error = " + error.getMessage() + ". Info: " + error.getAdLoadFailureInfo());
		
		// A failed display ends the attempt as not complete.
		if (mAdListener != null) {
			mAdListener.onAdFinished(getType(), false);
		}
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		// An interstitial is complete once shown, while a rewarded ad needs onUserRewarded.
		if (mCurrentShowingInterstitial) {
			mVideoResult = true;
		}		
	}

	@Override
	public void onAdExpanded(MaxAd ad) {}
	
	@Override
	public void onAdHidden(MaxAd ad) {
		if (!mInited) return;
		AMTActivity.logInfo(TAG, "onAdHidden " + mVideoResult);
        // The Handler uses the calling thread's Looper.
        Handler handler = new Handler();
		// Copied before the fields are cleared below, so the callback 500 ms later reports this
		// ad's outcome.
		final boolean result = mVideoResult;
        handler.postDelayed(() -> {
        	if (mAdListener != null) {
				mAdListener.onAdFinished(getType(), result);
			}
        }, 500);
				
		mVideoResult = false;
		mCurrentShowingInterstitial = false;
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		AMTActivity.logInfo(TAG, "onAdLoadFailed" +
			" errorCode = " + error.getCode() +
			" error = " + error.getMessage() + ". Info: " + error.getAdLoadFailureInfo());
		
		if (mAdListener != null) {
			// A failed load only reports unavailability; nothing retries it here.
			mAdListener.onAdAvailabilityChange(getType(), adUnitId, false);
		}
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		AMTActivity.logInfo(TAG, "onAdLoaded networkName = " + ad.getNetworkName() + ", unitId = " + ad.getAdUnitId());

		if (mAdListener != null) {
			mAdListener.onAdAvailabilityChange(getType(), ad.getAdUnitId(), true);
		}
	}

	@Override
	public void onAdRevenuePaid(MaxAd ad) {
	}
	
	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		// Read by onAdHidden when the rewarded ad closes.
		mVideoResult = true;
	}
	
	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void setAdServiceListener(IAdServiceListener listener) {
		mAdListener = listener;
	}

	@Override
	public void setAdvertisingId(String id) {
	}

	@Override
	public boolean show(String unityId, AdVideoType type) {
		// True only means showAd was called; the outcome arrives later through onAdFinished.
		boolean result = false;
		try {
			AMTActivity.logInfo(TAG, "show unityId = " + unityId + ", type = " + type);
			if (mInited) {
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					if (type == AdVideoType.avtInterstitial) {
						MaxInterstitialAd ad = _getInterstitial(unityId);
						if (ad != null) {
							if (ad.isReady()) {
								AMTActivity.logInfo(TAG, "Show isReady unitId = " + unityId);

								mCurrentShowingUnitId = unityId;
								mCurrentShowingInterstitial = true;
								// Cleared so a previous ad's result cannot leak into this one.
								mVideoResult = false;
								ad.showAd(activity);
								result = true;
							}
						}
					} else {
						MaxRewardedAd ad = MaxRewardedAd.getInstance(unityId, activity);
						if (ad.isReady()) {
							AMTActivity.logInfo(TAG, "Show isReady unitId = " + unityId);

							mCurrentShowingUnitId = unityId;
							mCurrentShowingInterstitial = false;
							mVideoResult = false;
							ad.showAd(activity);
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			AMTActivity.logInfo(TAG, "Show ads exception: " + e.getMessage());
		}

		return result;
	}
}
