/*
 * Wraps Google Mobile Ads rewarded ads behind IAdService and holds one RewardedAd with its unit
 * id. The constructor checks that the app id from AdServicesHelper matches the admob_app_id string
 * resource, then starts MobileAds initialization. Loads requested before initialization completes
 * are stored in mAutoLoadUnitId and replayed from the completion callback. loadVideo reuses or
 * creates the RewardedAd and starts a load whose callback updates mAdIsLoaded and notifies the
 * listener. show plays the ad, and its callback collects the reward flag. Both a failed load and
 * onAdFinished run clearAd, so a new loadVideo is needed after each showing.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdMobImplementation implements IAdService
{
    private IAdServiceListener mAdListener = null;
    /**
     * Set only by the initialization callback and cleared by destroy; while it is false, loadVideo
     * defers and hasAd returns false.
     */
    private boolean            mIsInited   = false;
    /**
     * Set by onUserEarnedReward during a showing and passed on when the ad closes.
     */
    private boolean            mRewardEarned = false;

    private RewardedAd mAd = null;
    /**
     * Holds the unit id the caller asked for, not the id sent in a home build, so a repeat
     * loadVideo with the same unitId reuses mAd.
     */
    private String     mAdUnitId = "";
    private boolean    mAdIsLoaded = false;

    /**
     * Holds at most one deferred unit id; a second loadVideo before initialization overwrites the
     * first.
     */
    private String mAutoLoadUnitId = "";

    private final String TAG = "AdMobImplementation";

    public AdMobImplementation()
    {
        AMTActivity activity = AMTActivity.get();
        if( activity == null )
        {
            return;
        }

        String[] params = AdServicesHelper.getParams( getType() );

        String appId = "";

        // Missing or empty params leave appId empty.
        if( params != null )
        {
            if( params.length >= 1 )
            {
                appId = params[0];
            }
        }
        AMTActivity.log( TAG, "AdMob APP ID " + appId );

        String manifestAppId = "";
        int id = activity.getRValue( "string.admob_app_id" );
        // A negative lookup result leaves manifestAppId empty.
        if( id >= 0 )
        {
            manifestAppId = activity.getString( id );
        }
        // Any mismatch throws out of the constructor before MobileAds is initialized, so no
        // service object is produced.
        if( !appId.equals( manifestAppId ) )
        {
            throw new RuntimeException( "AdMob app_id is invalid!" );
        }

        MobileAds.initialize( activity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete( InitializationStatus initializationStatus )
            {
                // Replays the deferred load once, then clears it so it does not repeat.
                mIsInited = true;
                if( !mAutoLoadUnitId.isEmpty() )
                {
                    loadVideo( mAutoLoadUnitId );
                    mAutoLoadUnitId = "";
                }
            }
        } );
    }

    /**
     * Returns to the no-ad state: hasAd becomes false and the next loadVideo builds a new
     * RewardedAd.
     */
    void clearAd()
    {
        mAdIsLoaded = false;
        mAd = null;
        mAdUnitId = "";
    }

    @Override
    public void loadVideo( String unitId )
    {
        if( !mIsInited )
        {
            AMTActivity.log( TAG, "Attempt to load video ads before MobileAds initialization completed!" );
            mAutoLoadUnitId = unitId;
            return;
        }

        AMTActivity activity = AMTActivity.get();
        if( activity == null )
        {
            return;
        }

        // A new RewardedAd is created only when the unit id changes or after clearAd; otherwise
        // the existing one is reused, and no request is sent if it is already loaded.
        if( !mAdUnitId.equals( unitId ) || mAd == null )
        {
            // Home builds request a fixed unit id string in place of unitId.
            String id = activity.getHomeBuild() ? "ca-app-pub-3940256099942544/5224354917" : unitId;

            mAd = new RewardedAd( activity, id );
            mAdUnitId = unitId;
        }

        mAdIsLoaded = mAd.isLoaded();
        if( !mAdIsLoaded )
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Captured so that a late callback for an ad that has since been replaced can be
            // recognised.
            final RewardedAd requestedAd = mAd;
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    AMTActivity.log( TAG, "Ad successfully loaded" );

                    // Ignores success for an ad that another loadVideo or clearAd has replaced.
                    if( mAd != requestedAd )
                    {
                        return;
                    }

                    // OR-ing keeps the flag true once it has been set.
                    mAdIsLoaded |= mAd.isLoaded();
                    if( mAdListener != null )
                    {
                        mAdListener.onAdAvailabilityChange( getType(), true );
                    }
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError adError)
                {
                    AMTActivity.log( TAG, "Ad failed to load: " + adError.toString() );

                    // A failure drops the held ad entirely, so the next loadVideo creates a fresh
                    // RewardedAd.
                    clearAd();

                    if( mAdListener != null )
                    {
                        mAdListener.onAdAvailabilityChange( getType(), false );
                    }
                }
            };
            mAd.loadAd( adRequest, adLoadCallback );
        }
    }

    @Override
    public boolean hasAd( String unitId )
    {
        if( !mIsInited )
        {
            return false;
        }

        if( mAd == null )
        {
            return false;
        }

        // An empty unitId matches whatever unit is held; a non-empty one must equal mAdUnitId.
        if( !unitId.isEmpty() && !mAdUnitId.equals( unitId ) )
        {
            return false;
        }
        if( !mAdIsLoaded )
        {
            return false;
        }

        return true;
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asAdMob;
    }

    @Override
    public void destroy()
    {
        clearAd();
        // After destroy, hasAd returns false and loadVideo stores its unit id as deferred instead
        // of loading.
        mIsInited = false;
    }

    @Override
    public boolean show( String unitId )
    {
        if( !hasAd( unitId ) )
        {
            return false;
        }

        AMTActivity activity = AMTActivity.get();
        if( activity == null )
        {
            return false;
        }

        // Reset for each showing so that only a reward earned in this showing counts.
        mRewardEarned = false;
        mAd.show( activity, new RewardedAdCallback() {

            @Override
            public void onRewardedAdOpened()
            {
                AMTActivity.log( TAG, "onRewardedVideoAdOpened" );
            }

            @Override
            public void onRewardedAdClosed()
            {
                AMTActivity.log( TAG, "onRewardedVideoAdClosed" );
                // Closing reports success exactly when onUserEarnedReward fired before it.
                onAdFinished( mRewardEarned );
            }

            @Override
            public void onUserEarnedReward( RewardItem reward )
            {
                AMTActivity.log( TAG, "onUserEarnedReward! currency: " + reward.getType() + "  amount: " + reward.getAmount() );
                mRewardEarned = true;
            }

            @Override
            public void onRewardedAdFailedToShow( AdError adError )
            {
                AMTActivity.log( TAG, "onRewardedAdFailedToShow: " + adError.toString() );
                // A failed show reports no reward and, through onAdFinished, also clears the ad.
                onAdFinished( false );
            }
        } );

        // True means playback was started, not that the ad was watched; the outcome arrives later
        // through onAdFinished.
        return true;
    }

    /**
     * Common end point of a showing. It clears the ad before notifying, so a listener that calls
     * loadVideo from onAdFinished gets a new RewardedAd.
     */
    void onAdFinished( boolean isSuccess )
    {
        clearAd();

        if( mAdListener != null )
        {
            mAdListener.onAdFinished( getType(), isSuccess );
        }
    }

    @Override
    public void addAdServiceListener( IAdServiceListener listener )
    {
        mAdListener = listener;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {

    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void setAdvertisingId( String advertisingId )
    {

    }
}
