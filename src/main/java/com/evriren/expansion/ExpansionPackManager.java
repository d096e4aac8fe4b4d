/*
 * Forwards expansion-file lookups and start, stop and destroy events to the loading provider of
 * the active AMTActivity. With no active activity or no provider, the constructor runs the
 * callback at once and leaves mImpl null; every later call then does nothing, and
 * getExpansionFilePath returns an empty string.
 */
package com.evriren.expansion;

import com.evriren.AMTActivity;

public class ExpansionPackManager
{
	ExpansionPackManager_impl_base mImpl = null;
//---------------------------------------------------------------------------
    public ExpansionPackManager(Runnable callback)
    {
        AMTActivity amt = AMTActivity.getActiveInstance();
        if (amt==null) { callback.run(); return; }
        mImpl = amt.getLoadingProvider();
        if (mImpl==null)
        {
            callback.run();
            return;
        }
        
        // The provider gets the callback and decides when to run it, so it is not run here on this
        // path.
        mImpl.init(callback);
        // A provider attached after the activity has already started would miss that onStart, so
        // it is replayed right after init.
        if (amt.isStarted())
        	mImpl.onStart();
    }
//---------------------------------------------------------------------------
    public String getExpansionFilePath(boolean mainFile)
    {
        return (mImpl==null ? "" : mImpl.getExpansionFilePath(mainFile));
    }
//---------------------------------------------------
    public void onDestroy()
    {
        if (mImpl==null)
            return;
        mImpl.onDestroy();
    }
//---------------------------------------------------------------------------
    public void onStart()
    {
        if (mImpl==null)
            return;
        mImpl.onStart();
    }
//---------------------------------------------------------------------------
    public void onStop()
    {
    	if (mImpl==null)
    		return;
        mImpl.onStop();
    }
//---------------------------------------------------------------------------
}
