/*
 * Adapts the Unity Ads SDK, which fetches placements itself, to IAdService. Requested placement
 * ids are kept in mUnitIds and ready placements in mLoadedUnitIds. Readiness comes from the
 * onUnityAdsReady callback or from polling getPlacementState in hasAdUnitImpl. loadVideo only
 * registers a placement and reports its current availability. show removes the placement from the
 * ready set and plays it, and onUnityAdsFinish reports whether the video completed.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashSet;

public class AdUnityImplementation implements IAdService, IUnityAdsListener
{
    /**
     * Holds the completion result only inside onUnityAdsFinish, which resets it to false after
     * each report.
     */
    private boolean       mUnityResult = false;

    IAdServiceListener mAdListener;

    /**
     * Placements passed to loadVideo; used by hasAd("") and to filter ready callbacks. The next
     * set holds placements seen as ready and not yet shown.
     */
    private HashSet<String> mUnitIds = new HashSet<String>();
    private HashSet<String> mLoadedUnitIds = new HashSet<String>();

    private final String TAG = "AdUnityImplementation";

    public AdUnityImplementation()
    {
        AMTActivity activity = AMTActivity.get();

        String[] params = AdServicesHelper.getParams( getType() );

        // On unsupported devices the SDK is not initialized and only a log line is written.
        if( UnityAds.isSupported() )
        {
            // Registers this object as the SDK listener and passes the first helper parameter and
            // the AMTActivity.isDebug flag.
            UnityAds.initialize( activity, params[0], this, AMTActivity.isDebug() );
            UnityAds.setDebugMode( AMTActivity.isDebug() );
        }
        else
        {
            AMTActivity.log( TAG, "is not supported by this device" );
        }
    }

    @Override
    public void destroy() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void loadVideo( String unitId )
    {
        // No request is sent here; the set ignores duplicate ids, and availability is reported
        // right away from hasAd.
        mUnitIds.add( unitId );

        if( hasAd( unitId ) )
        {
            mAdListener.onAdAvailabilityChange( getType(), true );
        }
        else
        {
            mAdListener.onAdAvailabilityChange( getType(), false );
        }
    }

    /**
     * A cached entry answers without asking the SDK; a READY placement state is cached so later
     * checks skip the query.
     */
    private boolean hasAdUnitImpl( String unitId )
    {
        if( mLoadedUnitIds.contains( unitId ) )
        {
            return true;
        }

        if( UnityAds.getPlacementState( unitId ) == UnityAds.PlacementState.READY )
        {
            mLoadedUnitIds.add( unitId );
            return true;
        }
        return false;
    }

    @Override
    public boolean hasAd( String unitId )
    {
        // With an empty unitId, returns true once any requested placement is ready, e.g. with
        // {"a","b"} requested and only "b" ready.
        if( unitId.isEmpty() )
        {
            for( String id : mUnitIds )
            {
                if( hasAdUnitImpl( id ) )
                {
                    return true;
                }
            }
            return false;
        }

        return hasAdUnitImpl( unitId );
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asUnity;
    }

    @Override
    public boolean show( String unitId )
    {
        AMTActivity activity = AMTActivity.get();

        // Removed before the attempt, even if show then fails, so the next hasAd asks the SDK
        // again.
        if( mLoadedUnitIds.contains(  unitId  ) )
        {
            mLoadedUnitIds.remove( unitId );
        }

        // Readiness is checked with UnityAds.isReady, not with the cached set.
        if( activity != null && UnityAds.isReady( unitId ) )
        {
            mUnityResult = false;
            AMTActivity.log( TAG, "--- Show ads = " + unitId );
            UnityAds.show( activity, unitId );
            return true;
        }
        return false;
    }

    @Override
    public void addAdServiceListener( IAdServiceListener listener )
    {
        mAdListener = listener;
    }

    @Override
    public void setAdvertisingId( String advertisingId )
    {

    }

    @Override
    public void onUnityAdsReady( String placementId )
    {
        AMTActivity.log( TAG, "campaign fetched successfully for " + placementId );
        // Every ready placement is cached, but the listener hears only about placements passed to
        // loadVideo.
        mLoadedUnitIds.add( placementId );

        if( mAdListener != null && mUnitIds.contains( placementId ) )
        {
            mAdListener.onAdAvailabilityChange( getType(), true );
        }
    }

    @Override
    public void onUnityAdsStart( String placementId )
    {

    }

    @Override
    public void onUnityAdsFinish( String placementId, UnityAds.FinishState state )
    {
        // Only COMPLETED counts as success; any other finish state reports false.
        mUnityResult = state == UnityAds.FinishState.COMPLETED;
        if( mAdListener != null )
        {
            mAdListener.onAdFinished( AdServiceType.asUnity, mUnityResult );
        }
        mUnityResult = false;
    }

    @Override
    public void onUnityAdsError( UnityAds.UnityAdsError unityAdsError, String message )
    {
        // Errors are only logged; no availability change is reported.
        AMTActivity.log( TAG, "Error: " + message );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {

    }
}
