/*
 * A GL surface view that sets up an OpenGL ES 3 context through ContextFactory, renders with
 * MainViewRenderer and forwards touch input to native code on the GL thread. It also ties game
 * shutdown to detaching from the window. onGameShutdown stores a callback and queues it on the GL
 * thread. While that callback is set, onDetachedFromWindow postpones the real detach, and
 * manualDetachAfterGameShutdown later completes it. Each surface lifecycle call is wrapped in
 * analytics logs that include how long an ad reward wait has been running.
 */
package com.evriren;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class MainView extends GLSurfaceView
{
    private static final String TAG = "MainView";

    private MainViewRenderer mRenderer;
    private ContextFactory mContextFactory;

    //used for events
    private SparseArray<PointF> mActivePointers;

    public MainView(Context context)
    {
        super(context);
        init(context);
    }

    public MainView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // Without an active activity the view stays unconfigured, with no renderer and no context
        // factory. createSharedGLContext and releaseSharedGLContext then return false, and
        // onGameReadyToStart does nothing.
        final AMTActivity pActivity = AMTActivity.getActiveInstance();
        if (pActivity == null)
            return;

        ActivityManager activityManager = (ActivityManager) pActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x00030000 means ES 3.0.
        // On a lower value the constructor throws.
        if (configurationInfo.reqGlEsVersion < 0x00030000)
            throw new RuntimeException("OpenGL ES 3 is not supported in manifest!");

        setEGLContextClientVersion(3);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        setEGLConfigChooser(8,8,8,8,16,8);

        this.mContextFactory = new ContextFactory(3);

        setEGLContextFactory(this.mContextFactory);

        setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);

        mRenderer = new MainViewRenderer();

        setRenderer(mRenderer);

        mActivePointers = new SparseArray<PointF>();

        // Asks to keep the EGL context across pause, so GL resources need not be rebuilt on resume
        // whenever the device keeps it.
        setPreserveEGLContextOnPause(true);
    }

    public void _checkANR(String state)
    {
        // Treated as an uptimeMillis timestamp; zero or less adds no suffix. Example: a start of
        // 1000 with uptime now at 1316 gives "elapsed: 316ms".
        long requestTime = AMTRoot.adRewardWaitStart;
        long waitTime = 0;
        if (requestTime > 0)
            waitTime = SystemClock.uptimeMillis() - requestTime;

        String logString = state + (waitTime > 0 ?
                // Example: surfaceCreated is waiting for onAdReward, elapsed: 29ms
                //          surfaceChanged is waiting for onAdReward, elapsed: 316ms
                " is waiting for onAdReward, elapsed: " + waitTime + "ms"
                : "");

        AMTActivity.sendAnalyticsLog(logString);
    }

    public boolean createSharedGLContext()
    {
        if (mContextFactory == null)
            return false;
        return mContextFactory.createSharedContext();
    }

    public boolean dumpEvent(MotionEvent event)
    {
        // New arrays are made for each event because the queued runnable reads them later, on the
        // GL thread. Each array holds x at index id*2 and y at id*2+1 for pointer ids 0 to 3, and
        // -1 marks an empty slot. This array holds only the pointers named by this event. The
        // second array is filled below from mActivePointers with the last known position of every
        // tracked pointer.
        final float[] mInputPointers 		= new float[8];
        final float[] mInputUpPointers 	= new float[8];
        for (int i=0; i<mInputPointers.length; i++)
        {
            mInputPointers[i] = -1;
            mInputUpPointers[i] = -1;
        }

        // Codes are 0 for down, 1 for move and 2 for up or cancel. Any other action leaves -1, so
        // nothing is sent to native code.
        int eventCode = -1;
        //toRemove is used for upEvents (pointer up/cancel)
        int toRemove = -1;

        //get the easy obvious data: pointer id and pointer number
        int action = event.getActionMasked();
        int pointerID;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                eventCode = 0;
                pointerID = event.getPointerId(event.getActionIndex());
                // Ids of 4 or more are still tracked in mActivePointers but never written to the
                // arrays. Example: id 2 puts x at index 4 and y at index 5.
                if (pointerID < 4)
                {
                    mInputPointers[pointerID * 2] = event.getX(event.getActionIndex());
                    mInputPointers[pointerID * 2 + 1] = event.getY(event.getActionIndex());
                }
                PointF point = new PointF();
                point.x = event.getX(event.getActionIndex());
                point.y = event.getY(event.getActionIndex());
                mActivePointers.put(pointerID,  point);
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                eventCode = 1;
                int numPointers = event.getPointerCount();
                for (int i = 0; i < numPointers; i++)
                {
                    pointerID = event.getPointerId(i);
                    if (pointerID < 4)
                    {
                        // A move updates the stored position only for pointers already tracked
                        // from a down event. Its slot in the event array is filled either way.
                        PointF point = mActivePointers.get(pointerID);
                        if (point != null)
                        {
                            point.x = event.getX(i);
                            point.y = event.getY(i);
                        }
                        mInputPointers[pointerID * 2] = event.getX(i);
                        mInputPointers[pointerID * 2 + 1] = event.getY(i);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: // final pointer up
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                eventCode = 2;
                pointerID = event.getPointerId(event.getActionIndex());
                if (pointerID < 4)
                {
                    mInputPointers[pointerID * 2] = event.getX(event.getActionIndex());
                    mInputPointers[pointerID * 2 + 1] = event.getY(event.getActionIndex());
                }
                PointF point = mActivePointers.get(pointerID);
                if (point != null)
                {
                    point.x = event.getX(event.getActionIndex());
                    point.y = event.getY(event.getActionIndex());
                }
                // The lifted pointer is removed only after its final position has been copied into
                // mInputUpPointers, so native code sees it one last time.
                toRemove = pointerID;
                break;
            }
        }

        if (eventCode >= 0)
        {
            for (int i=0; i< mActivePointers.size(); i++)
            {
                pointerID = mActivePointers.keyAt(i);
                if (pointerID >= 4)
                    continue;
                PointF point = mActivePointers.get(pointerID);
                if (point != null) {
                    mInputUpPointers[pointerID * 2] = point.x;
                    mInputUpPointers[pointerID * 2 + 1] = point.y;
                }
            }

            // TODO: this is bad use - one queue for all events.
            final int code = eventCode;
            // Runs later on the GL thread; the native call is told that each array holds 4 pointer
            // slots.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    AMTRoot.onInputEvent(mInputPointers, 4, mInputUpPointers, 4, code);
                }
            });
        }

        if (toRemove >= 0)
            mActivePointers.remove(toRemove);
        // The last pointer going up ends the gesture, so any pointer still tracked is dropped as
        // well.
        if (action == MotionEvent.ACTION_UP)
            mActivePointers.clear();
        return true;
    }

    /**
     * Has an effect only after onDetachedFromWindow deferred the detach. It then runs the
     * GLSurfaceView detach that was skipped, once.
     */
    public void manualDetachAfterGameShutdown()
    {
        if (mWaitForManualDetach == true)
        {
            mWaitForManualDetach = false;
            AMTActivity.logInfo(TAG, "View detached manually");
            super.onDetachedFromWindow();
        }
    }

    Runnable mShutdownCallback;
    boolean mGLThreadIsAttached = false;
    boolean mWaitForManualDetach = false;

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // onGameShutdown refuses to run unless this flag is set.
        mGLThreadIsAttached = true;
    }

    @Override
    public void onDetachedFromWindow()
    {
        AMTActivity.logInfo(TAG, "Try to detach view");
        mGLThreadIsAttached = false;

        // While a shutdown callback is pending, the base detach, which stops the GL thread, is
        // held back so that the queued callback can still run.
        if (mShutdownCallback == null)
        {
            AMTActivity.logInfo(TAG, "Detaching view immediately");
            super.onDetachedFromWindow();
        }
        else
        {
            AMTActivity.logInfo(TAG, "Detaching view delayed");
            mWaitForManualDetach = true;
        }
    }

    public void onGameShutdown(Runnable callback)
    {
        // Shutdown must start while the view is attached, and only once until its callback has
        // run.
        if (mGLThreadIsAttached != true)
            throw new RuntimeException("Fail to call shutdown in game thread! GLThread already detached!");

        if (mShutdownCallback != null)
            throw new RuntimeException("Attempt to call shutdown callback twice!");

        mShutdownCallback = callback;

        // Run the shutdown callback on the GL thread
        queueEvent(new Runnable() {
            @Override
            public void run() {

                // The field is cleared after the run, which permits a later onGameShutdown. A
                // detach deferred in the meantime still waits for manualDetachAfterGameShutdown.
                mShutdownCallback.run();
                mShutdownCallback = null;
            }
        });
    }

    public boolean releaseSharedGLContext()
    {
        if (mContextFactory == null)
            return false;
        return mContextFactory.releaseSharedContext();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        // Logs before and after the base handler, so a stall inside it shows up as a start entry
        // with no matching "ended" entry.
        _checkANR("surfaceChanged");
        super.surfaceChanged(holder, format, w, h);
        AMTActivity.sendAnalyticsLog("surfaceChanged ended");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        _checkANR("surfaceCreated");
        super.surfaceCreated(holder);
        AMTActivity.sendAnalyticsLog("surfaceCreated ended");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        _checkANR("surfaceDestroyed");
        super.surfaceDestroyed(holder);
        AMTActivity.sendAnalyticsLog("surfaceDestroyed ended");
    }

    /**
     * Does nothing when init returned early without creating a renderer.
     */
    public void onGameReadyToStart() {
        if (mRenderer != null)
            mRenderer.onGameReadyToStart();
    }
}
