/*
 * Wraps the Audience Network rewarded-video ad behind IAdService and holds one RewardedVideoAd at
 * a time. loadVideo replaces that ad and starts a load with this object as its listener. The SDK
 * then calls onAdLoaded or onError, which record the loaded placement in mLoadedUnitId and report
 * availability. show plays the ad, onRewardedVideoCompleted marks the reward, and
 * onRewardedVideoClosed reports the result. Callbacks skip notification when no listener has been
 * added.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class AdFacebookImplementation implements IAdService, RewardedVideoAdListener
{
    private IAdServiceListener mAdListener = null;
    /**
     * Set true only by onRewardedVideoCompleted and reset by show, so it tells whether the last
     * shown video ran to completion.
     */
    private boolean            mNeedReward = false;

    private RewardedVideoAd mAd = null;
    /**
     * Placement id the SDK reported as loaded; empty means nothing is ready. loadVideo and show
     * clear it, and onAdLoaded sets it.
     */
    private String mLoadedUnitId = "";

    private final String TAG = "AdFacebookImplementation";

    public AdFacebookImplementation()
    {
        // Initialization errors are caught and logged so that constructing the service does not
        // throw; with no current activity the SDK is left uninitialized.
        try
        {
            AMTActivity activity = AMTActivity.get();
            if( activity != null )
            {
                AudienceNetworkAds.initialize( activity );
                if( activity.getHomeBuild() )
                {
                    AdSettings.setDebugBuild(true);
                }
            }
        }
        catch (Exception ex)
        {
            AMTActivity.log( TAG, "AudienceNetworkAds.initialize exception: " + ex.getLocalizedMessage() );
        }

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

    @Override
    public void loadVideo( String unitId )
    {
        try
        {
            AMTActivity activity = AMTActivity.get();
            if( activity != null )
            {
                // Destroys the previous ad before replacing it, so only one ad is held; clearing
                // mLoadedUnitId makes hasAd false until the new load succeeds.
                if( mAd != null )
                {
                    mAd.destroy();
                }
                mLoadedUnitId = "";

                mAd = new RewardedVideoAd( activity, unitId );
                mAd.loadAd( mAd.buildLoadAdConfig().withAdListener( this ).build() );
            }
        }
        catch ( Exception ex )
        {
            AMTActivity.log( TAG, "loadVideo exception: " + ex.getLocalizedMessage() );
        }
    }

    @Override
    public boolean hasAd( String unitId )
    {
        // An empty unitId asks whether any ad is loaded; otherwise it needs an exact match, e.g.
        // with "A" loaded, hasAd("A") is true and hasAd("B") is false.
        if( unitId.isEmpty() )
        {
            return !mLoadedUnitId.isEmpty();
        }
        return mLoadedUnitId.equals( unitId );
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asFacebook;
    }

    @Override
    public void destroy()
    {
        AMTActivity activity = AMTActivity.get();
        if( activity != null && mAd != null )
        {
            mAd.destroy();
        }
    }

    @Override
    public boolean show( String unitId )
    {
        if( mAd  != null )
        {
            // The marker is cleared on every attempt, even when the ad is not loaded and false is
            // returned; unitId is not consulted, and the single held ad is shown.
            mLoadedUnitId = "";
            if( mAd.isAdLoaded() )
            {
                // Reset before playback so a completion from an earlier video does not carry over.
                mNeedReward = false;
                mAd.show();
                return true;
            }
        }

        return false;
    }

    @Override
    public void addAdServiceListener( IAdServiceListener listener )
    {
        mAdListener = listener;
    }

    @Override
    public void onError( Ad ad, AdError adError )
    {
        if( mAdListener != null )
        {
            // A load failure is reported as unavailable; mLoadedUnitId stays empty as loadVideo
            // left it.
            mAdListener.onAdAvailabilityChange( getType(), false );
        }
    }

    @Override
    public void onAdLoaded( Ad ad )
    {
        mLoadedUnitId = ad.getPlacementId();
        if( mAdListener != null )
        {
            mAdListener.onAdAvailabilityChange( getType(), true );
        }
    }

    @Override
    public void onAdClicked( Ad ad )
    {

    }

    @Override
    public void onLoggingImpression( Ad ad )
    {

    }

    @Override
    public void onRewardedVideoCompleted()
    {
        // Completion only sets the flag; the listener hears of it when the video closes.
        mNeedReward = true;
    }

    @Override
    public void onRewardedVideoClosed()
    {
        if( mAdListener != null )
        {
            // Reports true only if onRewardedVideoCompleted fired since the last show.
            mAdListener.onAdFinished( AdServiceType.asFacebook, mNeedReward );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {

    }
}
