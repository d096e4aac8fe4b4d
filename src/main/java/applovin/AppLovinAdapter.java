/*
 * Adapts AppLovin MAX interstitial, rewarded and banner ads to the AdService interface, and
 * reports results through a single AdServiceListener. The constructor passes consent and starts
 * SDK initialization. Until onSdkInitialized sets sdkReady, loadAd only remembers the latest unit
 * id for each type, and those ids are loaded once the SDK is ready. Each show resets rewarded and
 * revenue. Then onAdDisplayed (interstitial) or onUserRewarded (rewarded) fills them in, and
 * onAdHidden snapshots them and hands them to onAdReward half a second later. Interstitials and
 * banners are kept in sets, looked up by unit id and released in destroy.
 */
package applovin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.evriren.analytics.AnalyticsCenter;

import adservice.AdService;
import adservice.AdServiceListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener and revenue listener on every interstitial and rewarded ad it
 * loads. Banners get a null listener in request, so banner loads never reach onAdLoaded or
 * onAdLoadFailed here.
 */
public abstract class AppLovinAdapter implements AdService, MaxRewardedAdListener, MaxAdViewAdListener, MaxAdRevenueListener {
	public final String tag = "AdAppLovinImplementation";
	/**
	 * Gates isAdReady, loadAd, showAd and onAdHidden; only onSdkInitialized sets it true and
	 * destroy sets it back to false.
	 */
	public boolean sdkReady = false;
	public AdServiceListener listener;
	/**
	 * Becomes true when an interstitial is displayed or a rewarded ad grants its reward, and is
	 * passed on as the rewarded flag of onAdReward.
	 */
	public boolean rewarded = false;
	/**
	 * Holds -1 when the ad's revenue precision is empty or "undefined", otherwise the ad revenue
	 * cast to float; showAd resets it to 0.
	 */
	public float revenue = 0;

	// Пока АппЛовин не проинициализирился мы вынуждены отложить загрузку "воидео"
	public String pendingRewardedUnitId = "";
	/**
	 * Only the latest id per type is kept, so a second loadAd before initialization overwrites the
	 * first; an empty string means nothing is pending.
	 */
	public String pendingInterstitialUnitId = "";
	// Считаем что показываем только один интерстишиал одновременно
	public boolean interstitialShowing = false;
	// Надо запоминать в каких айдишниках мы показываем, чтобы потом не возникла путаница
	public Set<MaxInterstitialAd> interstitialAds = new CopyOnWriteArraySet<>();
	/**
	 * Every request(..., true) call adds a new view, so one unit id can appear several times and
	 * findBanner returns whichever match iteration reaches first.
	 */
	public Set<MaxAdView> bannerViews = new HashSet<>();

	// Инициализация адаптера
	public AppLovinAdapter(){
		// Инициализируем AppLovin
		final AMTActivity activity = AMTActivity.getActiveInstance();
		// With no active activity, getAnalytics throws and the exception is only logged, so the
		// SDK is never initialized and loads stay pending.
		try {
			final AnalyticsCenter analytics = activity.getAnalytics();
			// Consent is passed only when the consent-required flag is set; otherwise the AppLovin
			// privacy setting is left untouched.
			if (analytics != null && analytics.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal())) {
				// Передаем в АппЛовин согласие пользователя на персонализированную рекламу.
				final boolean hasUserConsent = analytics.hasConsentFlag(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising.ordinal());
				AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity);
			}

			AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
    	sdk.setMediationProvider("max");
    	// The completion callback flushes any loads deferred while sdkReady was false.
    	AppLovinSdk.initializeSdk(activity, configuration ->
			{
				onSdkInitialized(configuration);
			});
		} catch (Exception e){
			AMTActivity.logInfo(tag, "Initialize ads exception: " + e.getMessage());
		}
	}

	@Override
	public void destroy() {
		// Clearing sdkReady makes onAdHidden ignore late callbacks, and nulling the listener stops
		// every further notification.
		sdkReady = false;
		listener = null;
		for (MaxAdView banner : bannerViews) {
			releaseBanner(banner);
		}
		bannerViews.clear();
		for (MaxInterstitialAd interstitial : interstitialAds) {
			interstitial.destroy();
		}
		interstitialAds.clear();
	}

	/**
	 * The view is taken out of the layout only when an activity exists, but it is destroyed in
	 * either case.
	 */
	private void releaseBanner(MaxAdView banner) {
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null) {
			activity.getMainLayout().removeView(banner);
		}
		banner.destroy();
	}

	@Override
	public void setData(String command) {
		// Only this exact command does anything; all other strings are ignored.
		if (command.equals("show_mediation_debugger")) {
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity != null) {
				AppLovinSdk.getInstance(activity).showMediationDebugger();
			}
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void setAdvertisingId(String id) {
	}

	// Обратная связь от уровня Activity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}

	@Override
	public void setCustomData(String userId) {
	}

	// Проверяет наличие контента для показа
	@Override
	public boolean isAdReady(String unityId, AdVideoType type) {
		// Returns false before initialization, without an activity, for an interstitial never
		// created by startLoading, or on any exception; every type other than interstitial is
		// treated as rewarded.
		try {
			AMTActivity.logInfo(tag, "hasAd unitId = " + unityId + ", type = " + type);
			if (sdkReady){
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					if (type == AdVideoType.avtInterstitial) {
						MaxInterstitialAd interstitial = findInterstitial(unityId);
		    		if (interstitial != null) {
		    			AMTActivity.logInfo(tag, "hasAd() unitId = " + unityId + " isReady = " + interstitial.isReady());
		    			return interstitial.isReady();
		    		}
					} else {
		    		// getInstance returns the shared rewarded ad for this unit id, which is why
		    		// rewarded ads need no set of their own.
		    		MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unityId, activity);
		    		AMTActivity.logInfo(tag, "hasAd() unitId = " + unityId  + " isReady = " + rewardedAd.isReady());
		    		return rewardedAd.isReady();
					}
				}
			}
			return false;
		} catch (Exception e){
			AMTActivity.logInfo(tag, "Has ads exception: " + e.getMessage());
		}
		return false;
	}

	// Определяем тип Адаптера
	@Override
	public AdServiceType getType(){
		return AdServiceType.asAppLovin;
	}

	@Override
	public void loadAd(String unityId, AdVideoType type) {
		try {
			// An empty id skips both branches and reaches the failure report below; so does any
			// exception.
			if (!unityId.isEmpty()) {
				if (sdkReady) {
					AMTActivity.logInfo(tag, "loadVideo unitId = " + unityId);
					// Loading is posted to the main thread. Its result comes back only through
					// onAdLoaded or onAdLoadFailed.
					new Handler(Looper.getMainLooper()).post(() ->
					{
						startLoading(type, unityId);
					});
				} else {
					// Придется занести в список
					AMTActivity.logInfo(tag, "sdk not ready, schedule load ad later. unitId = " + unityId + ", type = " + type);
					if (type == AdVideoType.avtInterstitial) {
						pendingInterstitialUnitId = unityId;
					} else {
						// Any non-interstitial type is deferred as rewarded, and onSdkInitialized
						// reloads it as avtRewarded.
						pendingRewardedUnitId = unityId;
					}
				}
				return;
			}
		} catch (Exception e){
			AMTActivity.logInfo(tag, "Load ads exception: " + e.getMessage() +  " for type " + type);
		}
		// Пустой айдишник или ошибка: сообщаем о неудачной загрузке
		if (listener != null) {
	    listener.onAdPrepared(getType(), unityId, false, "");
		}
	}

	/**
	 * Reuses the interstitial already held for this unit id, so repeated loads do not grow the
	 * set. Without an activity nothing happens and the listener hears nothing.
	 */
	public final void startLoading(AdVideoType type, String unityId) {
		AMTActivity activity = AMTActivity.getActiveInstance();
		if (activity != null) {
			if (type == AdVideoType.avtInterstitial) {
				MaxInterstitialAd interstitial = findInterstitial(unityId);
	    	if (interstitial == null) {
	    		interstitial = new MaxInterstitialAd(unityId, activity);
	    		interstitial.setListener(this);
	    		interstitial.setRevenueListener(this);
	    		interstitialAds.add(interstitial);
	    	}
	    	interstitial.loadAd();
			} else {
				MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unityId, activity);
				rewardedAd.setListener(this);
				rewardedAd.setRevenueListener(this);
				rewardedAd.loadAd();
			}
		}
	}

	// Показываем конкретное видео
	@Override
	public boolean showAd(String unityId, AdVideoType type) {
		// Returns true only once a show call has been made; the outcome then comes through
		// onAdHidden or onAdDisplayFailed.
		try {
			AMTActivity.logInfo(tag, "show unityId = " + unityId + ", type = " + type);
			if (sdkReady) {
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					if (type == AdVideoType.avtInterstitial) {
						MaxInterstitialAd interstitial = findInterstitial(unityId);
						if (interstitial != null && interstitial.isReady() ) {
				      AMTActivity.logInfo(tag, "Show isReady unitId = " + unityId);
				      // This flag lets onAdDisplayed fill in revenue and the reward. The rewarded
				      // branch clears it, so there only onUserRewarded grants the reward.
				      interstitialShowing = true;
							// Resetting here drops values left over from the previous show.
							rewarded = false;
							revenue = 0;
				      interstitial.showAd(activity);
				      return true;
						}
					} else {
		        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unityId, activity);
		        if ( rewardedAd.isReady() ) {
		              AMTActivity.logInfo(tag, "Show isReady unitId = " + unityId);
		              interstitialShowing = false;
		              rewarded = false;
		              revenue = 0;
		              rewardedAd.showAd(activity);
		        			return true;
		        }
					}
				}
			}
		} catch (Exception e){
      AMTActivity.logInfo(tag, "Show ads exception: " + e.getMessage());
		}
		return false;
	}

	// Глобальный обработчик, запускаем ожидание конкретного объяивления
	@Override
	public void setListener(AdServiceListener _listener){
		listener = _listener;
	}

	@Override
	public void request(String unityId, boolean show) {
		// Each show request creates and loads a fresh banner view, even when one for this unit id
		// already exists.
		if (show) {
			AMTActivity activity = AMTActivity.getActiveInstance();
			if (activity == null) {
				return;
			}
			MaxAdView adView = new MaxAdView(unityId, MaxAdFormat.BANNER, activity.getApplicationContext() );
      adView.setListener(null);

      // Banner size 320x50 dp converted to pixels
      final DisplayMetrics displayMetrics = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics );
      final float heightDp = 50;
      // Converts the 320x50 dp banner size to pixels. For example, density 2.0 gives 640x100 px,
      // and density 2.625 gives 840x131, since 131.25 is truncated by the int cast.
      final float widthPx = 320 * displayMetrics.density;
      final int heightPx = (int) ( heightDp * displayMetrics.density );

			RelativeLayout.LayoutParams rellay = new RelativeLayout.LayoutParams((int)widthPx, (int)heightPx);
			rellay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rellay.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adView.setLayoutParams(rellay);
				
			// Transparent background for the banner
			adView.setBackgroundColor(Color.TRANSPARENT);
			// The view is attached to the main layout at top centre before loadAd is called.
			activity.getMainLayout().addView(adView);
			adView.loadAd();
			bannerViews.add(adView);
		} else {
			// An empty id with show false removes every banner; otherwise only the first banner
			// with a matching id is removed.
			if (unityId.isEmpty()) {
				// Убираем все баннеры
				for (MaxAdView banner : bannerViews) {
					releaseBanner(banner);
				}
				bannerViews.clear();
			} else {
				MaxAdView bannerView = findBanner(unityId);
				if (bannerView != null) {
					releaseBanner(bannerView);
					// Removal happens after iteration in findBanner has finished, so the set is
					// not changed while it is being iterated.
					bannerViews.remove(bannerView);
				}
			}
		}
	}

	/**
	 * Linear scan by unit id; returns null when nothing matches.
	 */
	public final MaxAdView findBanner(String unityId) {
    for (MaxAdView banner : bannerViews) {
    	if (banner.getAdUnitId().equals(unityId)) {
        return banner;
    	}
    }
    return null;
	}

	/**
	 * Linear scan by unit id; returns null when no interstitial for this id has been created.
	 */
	public final MaxInterstitialAd findInterstitial(String unityId) {
    for (MaxInterstitialAd interstitial : interstitialAds) {
    	if (interstitial.getAdUnitId().equals(unityId)) {
        return interstitial;
    	}
    }
    return null;
	}

	/**
	 * If a put throws JSONException, the fields added so far are still returned. A null waterfall
	 * or native ad becomes an empty string.
	 */
	public String adToJson(final MaxAd ad) {
		JSONObject result = new JSONObject();
		try {
			result.put("format", ad.getFormat().getLabel());
			result.put("adUnitId", ad.getAdUnitId());
			result.put("networkName", ad.getNetworkName());
			result.put("networkPlacement", ad.getNetworkPlacement());
			result.put("waterfall", ad.getWaterfall() != null ? ad.getWaterfall().toString() : "");
			result.put("requestLatencyMillis", ad.getRequestLatencyMillis());
			result.put("creativeId", ad.getCreativeId());
			result.put("adReviewCreativeId", ad.getAdReviewCreativeId());
			result.put("revenue", ad.getRevenue());
			result.put("revenuePrecision", ad.getRevenuePrecision());
			result.put("dspName", ad.getDspName());
			result.put("dspId", ad.getDspId());
			result.put("nativeAd", ad.getNativeAd() != null ? ad.getNativeAd().toString() : "");
		} catch (JSONException e) {
			AMTActivity.logInfo(tag, "Error; " + e.toString());
		}
		return result.toString();
	}

	/**
	 * Same partial-result rule as adToJson; onAdLoadFailed sends this string as the failure
	 * details.
	 */
	public String errorToJson(final MaxError error) {
		JSONObject result = new JSONObject();
		try {
			result.put("code", error.getCode());
			result.put("message", error.getMessage());
			result.put("mediatedNetworkErrorCode", error.getMediatedNetworkErrorCode());
			result.put("mediatedNetworkErrorMessage", error.getMediatedNetworkErrorMessage());
			result.put("waterfall", error.getWaterfall() != null ? error.getWaterfall().toString() : "");
			result.put("requestLatencyMillis", error.getRequestLatencyMillis());
		} catch (JSONException e) {
			AMTActivity.logInfo(tag, "Error; " + e.toString());
		}
		return result.toString();
	}	

	@Override
  public void onAdHidden(final MaxAd ad) {
  	// Callbacks arriving before initialization or after destroy are dropped.
  	if (!sdkReady) {
  		return;
  	}

    AMTActivity.logInfo(tag, "onAdHidden " + rewarded);
    // Значения запоминаем сейчас, до сброса флагов ниже
    final boolean wasRewarded = rewarded;
    final float adRevenue = revenue;
    final String adJson = adToJson(ad);
    // new Handler() binds to the calling thread's looper; notifyAdClosed runs 500 ms later on that
    // thread.
    new Handler().postDelayed(() ->
	    {
        // Здесь через time-out передаем управление дальше
        notifyAdClosed(wasRewarded, adRevenue, adJson);
	    }, 500);
    
		// Revenue is not cleared here; the next showAd resets it.
		rewarded = false;
		interstitialShowing = false;
  }

  @Override
  public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
    AMTActivity.logInfo(tag, "onAdDisplayFailed networkName = " + ad.getNetworkName() + " errorCode = " + error.getCode() + " error = " + error.getMessage() + ". Info: " + error.getAdLoadFailureInfo());
    // Фэйл показа рекламы. Передаем дальше
    if (listener != null) {
    	// A failed display is reported as a close without reward, with zero revenue and empty
    	// details.
    	listener.onAdReward(getType(), false, 0, "");
    }
  }

  @Override
  public void onAdClicked(final MaxAd ad) {
  	
  }

  @Override
  public void onAdDisplayed(final MaxAd ad) {
  	// Only interstitials count as rewarded on display; rewarded ads wait for onUserRewarded.
  	if (interstitialShowing) {
      final String precision = ad.getRevenuePrecision();
      // A revenue of -1 marks an unknown value, and no analytics event is logged for it. With any
      // other precision the exact revenue is logged, with the flag set to true for interstitials.
      if (precision.isEmpty() || precision.equals("undefined")) {
      	revenue = -1;
      } else {
      	revenue = (float)ad.getRevenue();
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					activity.getAnalytics().logRevenue(IAnalytics.Type.ByteBrew, true, "AdAppLovin", ad.getAdUnitId(), ad.getRevenue());
				}
      }
  		rewarded = true;
  	}
  }

  @Override
  public void onAdLoaded(final MaxAd ad) {
    AMTActivity.logInfo(tag, "onAdLoaded networkName = " + ad.getNetworkName() + ", unitId = " + ad.getAdUnitId());
    // Fires for interstitial and rewarded loads and reports success along with the ad details as
    // JSON.
    if (listener != null) {
    	listener.onAdPrepared(getType(), ad.getAdUnitId(), true, adToJson(ad));
    }
  }

  @Override
  public void onAdLoadFailed(final String unityId, final MaxError error) {
    AMTActivity.logInfo(tag, "onAdLoadFailed errorCode = " + error.getCode() + " error = " + error.getMessage() + ". Info: " + error.getAdLoadFailureInfo());
    if (listener != null) {
    	listener.onAdPrepared(getType(), unityId, false, errorToJson(error));
    }
  }

  @Override
  public void onAdCollapsed(final MaxAd ad) {
  	
  }

  @Override
  public void onAdExpanded(final MaxAd ad) {
  	
  }

  @Override
  public void onAdRevenuePaid(MaxAd ad) {
  	
  }

  @Override
  public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
      // Uses the same revenue rule as onAdDisplayed, but logs with the flag set to false. The
      // reward is granted whatever the precision is.
      final String precision = ad.getRevenuePrecision();
      if (precision.isEmpty() || precision.equals("undefined")) {
      	revenue = -1;
      } else {
      	revenue = (float)ad.getRevenue();
				AMTActivity activity = AMTActivity.getActiveInstance();
				if (activity != null) {
					activity.getAnalytics().logRevenue(IAnalytics.Type.ByteBrew, false, "AdAppLovin", ad.getAdUnitId(), ad.getRevenue());
				}
      }
    rewarded = true;
  }

  /**
   * The parameters shadow the fields, so the listener receives the snapshot taken in onAdHidden,
   * not the current field values.
   */
  public final void notifyAdClosed(boolean rewarded, float revenue, String adJson) {
	  if (listener != null) {
	    listener.onAdReward(getType(), rewarded, revenue, adJson);
	  }
  }

	public final void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
		AMTActivity.logInfo(tag, "onSdkInitialized");
		// Set before the pending loads so that loadAd posts them instead of deferring them again.
		// The rewarded load goes first, and each pending id is cleared after its loadAd call.
		sdkReady = true;
		if (!pendingRewardedUnitId.isEmpty()) {
			loadAd(pendingRewardedUnitId, AdVideoType.avtRewarded);
			pendingRewardedUnitId = "";
		}
		if (!pendingInterstitialUnitId.isEmpty()) {
			loadAd(pendingInterstitialUnitId, AdVideoType.avtInterstitial);
			pendingInterstitialUnitId = "";
		}
	}
}
