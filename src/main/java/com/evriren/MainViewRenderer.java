/*
 * Drives the native game from the GLSurfaceView render callbacks. Native startup waits until
 * onGameReadyToStart has been called and an activity is active, then happens in whichever of
 * onSurfaceCreated or onDrawFrame runs next. Surface sizes seen before startup are stored and
 * replayed once startup succeeds. Each frame calls AMTRoot.process, unless a frame-skip count set
 * through setFramesToSkip is still running down.
 */
package com.evriren;

import android.opengl.GLSurfaceView;

import com.evriren.analytics.IAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MainViewRenderer implements GLSurfaceView.Renderer 
{
	private boolean mGameInited = false;
	private int mLastW = 0;
	private int mLastH = 0;
	
	/**
	 * Set from outside the render callbacks, and reset once native startup succeeds so startup is
	 * not attempted again.
	 */
	private boolean mGameReadyToStart = false;

  // Number of frames to skip before rendering resumes
  private int mNumFramesToSkip = 0;

	public void onGameReadyToStart()
	{
		mGameReadyToStart = true;		
	}
	
   public void onSurfaceCreated(GL10 gl, EGLConfig config)
   {
		if (!mGameInited && mGameReadyToStart)
		{
			if (initGameImpl())
			{
				mGameReadyToStart = false;
			}
		}
   }
   
   public void onSurfaceChanged(GL10 gl, int w, int h)
   {
      if(gl == null) return;

      if(AMTActivity.getActiveInstance() == null)
      {
			return;
		}
		
		// Sent before the init check, so the resolution is reported even while startup is pending.
		AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "display_resolution", "" + w + "x" + h );

		if (!mGameInited)
		{
			mLastW = w;
			mLastH = h;
			return;
		}
		else
		{
         onScreenSizeChanged(w, h);
		}
	}
   
   public void onDrawFrame(GL10 gl)
   {
      if(gl == null) return;

		if (!mGameInited)
		{
		   if (!mGameReadyToStart)
		      return;

		   if (initGameImpl())
		   {
			mGameReadyToStart = false;
			
			// If any surface changes that need to be handled before
			if (mLastW > 0 && mLastH > 0)
			{
			   onScreenSizeChanged(mLastW, mLastH);
			}
		   }
		}

      if(AMTActivity.getActiveInstance() == null) return;
      
      if(mNumFramesToSkip > 0)
      {
        // Decrements once per frame: a count of 3 skips three frames, and the fourth frame runs
        // process.
        if(mNumFramesToSkip-- > 0)
          return;
      }
      
      AMTRoot.process();
   }

   private boolean initGameImpl()
   {
		if(!mGameInited) 
		{
		   AMTActivity gameActivity = AMTActivity.getActiveInstance();
		   if(gameActivity != null)
		   {
				gameActivity.startNative();
				mGameInited = true;
				return true;
			}
		}
	   return false;
   }
   
   private void onScreenSizeChanged(int width, int height)
   {
      AMTActivity gameActivity = AMTActivity.getActiveInstance();
      if(gameActivity != null)
      {
         // we need send surfaceChanged event only for valid orientation
         if(gameActivity.shouldShowErrorDialog())
         {
            if(width > height)
               AMTRoot.onSurfaceChanged(width, height);
            else
               AMTRoot.onSurfaceChanged(height, width);
         }
         else
         {
            if(height > width)
               AMTRoot.onSurfaceChanged(width, height);
            else
               AMTRoot.onSurfaceChanged(height, width);
         }
      
      }
   }

    public boolean isSkipFramesNow()
    {
      return mNumFramesToSkip > 0;
    }

    public void setFramesToSkip(int num)
    {
      mNumFramesToSkip = num;
    }

}
