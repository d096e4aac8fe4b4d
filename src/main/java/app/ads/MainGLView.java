/*
 * Hosts the game's OpenGL ES 3 surface, forwards touches to the native side and coordinates
 * shutdown with the window lifecycle. setUp configures the EGL context through EglContextFactory
 * and installs a GameRenderer; queueEvent then carries touch events and the shutdown callback onto
 * the GL thread. shutdown, onDetachedFromWindow and finishDetach share shutdownCallback, attached
 * and detachPending. This holds back the superclass detach, which ends the GL thread, while a
 * shutdown callback is still pending.
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

public class MainGLView extends GLSurfaceView
{

    /**
     * Maps pointer id to its last PointF. Entries are added on down, updated on move and up, and
     * removed once a pointer's end event has been queued.
     */
    public SparseArray pointers;
    public EglContextFactory eglFactory;
    public GameRenderer renderer;
    public boolean attached = false;
    public boolean detachPending = false;
    public Runnable shutdownCallback;

    public MainGLView(Context context)
    {
        super(context);
        setUp(context);
    }

    public void logElapsed(String message)
    {

        long elapsed = 0;
        // With AMTRoot.adRewardWaitStart at 10000 and uptime 10250 the log reads "surfaceCreated
        // is waiting for onAdReward, elapsed: 250ms". A start of zero or less, or no elapsed time,
        // leaves the message unchanged.
        if (AMTRoot.adRewardWaitStart > 0)
            elapsed = SystemClock.uptimeMillis() - AMTRoot.adRewardWaitStart;

        String logMessage = message + ((elapsed > 0) ? (" is waiting for onAdReward, elapsed: " + elapsed + "ms") : "");
        AMTActivity.sendAnalyticsLog(logMessage);
    }

    /**
     * Returns false when setUp made no factory; otherwise it returns the factory's
     * acquireSharedContext result.
     */
    public boolean isRenderReady()
    {
        return (eglFactory != null && eglFactory.acquireSharedContext());
    }

    public boolean handleTouch(MotionEvent event)
    {

        // Holds an x,y pair per pointer id 0 to 3, with -1 wherever this event reported no
        // coordinate.
        final float[] input_touches = new float[]{-1, -1, -1, -1, -1, -1, -1, -1};
        int trackedPointerId = -1;
        int eventType = -1;
        final float[] out = input_touches;
        final int MAX_TOUCHES = 4;

        switch (event.getActionMasked())
        {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int index = event.getActionIndex();
                int id = event.getPointerId(index);
                // Ids of 4 and above get no slot in out but are still stored in pointers.
                if (id < MAX_TOUCHES)
                {

                    out[id * 2] = event.getX(index);
                    out[(id * 2) + 1] = event.getY(index);
                }

                PointF pt = new PointF();
                pt.x = event.getX(index);
                pt.y = event.getY(index);

                pointers.put(id, pt);

                // touch start
                eventType = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                index = event.getActionIndex();
                id = event.getPointerId(index);
                if (id < MAX_TOUCHES)
                {
                    out[id * 2] = event.getX(index);
                    out[(id * 2) + 1] = event.getY(index);
                }
                pt = (PointF) pointers.get(id);
                if (pt != null)
                {
                    pt.x = event.getX(index);
                    pt.y = event.getY(index);
                }
                // touch end
                eventType = 2;
                // Removal waits until after the snapshot below, so the lifted pointer's final
                // position is still sent with the end event.
                trackedPointerId = id;
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++)
                {
                    // Here the loop variable is the pointer index, and index holds the pointer id,
                    // which selects both the map key and the out slot.
                    index = event.getPointerId(i);
                    if (index < MAX_TOUCHES)
                    {
                        pt = (PointF) pointers.get(index);
                        if (pt != null)
                        {
                            pt.x = event.getX(i);
                            pt.y = event.getY(i);
                        }
                        out[index * 2] = event.getX(i);
                        out[(index * 2) + 1] = event.getY(i);
                    }
                }

                // touch move
                eventType = 1;
                break;
        }

        // Actions other than down, move, up and cancel leave eventType at -1, so nothing is
        // queued, yet the event is still reported as handled.
        if (eventType >= 0)
        {

            // Fresh arrays per event keep each queued Runnable's data fixed while later touches
            // change pointers. Example: finger id 1 going down at (100, 200) while id 0 rests at
            // (10, 20) gives out [-1,-1,100,200,-1,-1,-1,-1], coordinates
            // [10,20,100,200,-1,-1,-1,-1] and type 0.
            final float[] pointers_coords = new float[]{-1, -1, -1, -1, -1, -1, -1, -1};

            // Reads keys 0..MAX_TOUCHES-1 of pointers; a key absent from the map leaves its slot at -1.
            for (int i = 0; i < MAX_TOUCHES; ++i)
            {
                PointF pt = (PointF) pointers.get(i);
                if (pt != null)
                {
                    pointers_coords[(i * 2) + 0] = pt.x;
                    pointers_coords[(i * 2) + 1] = pt.y;
                }
            }
            final int type = eventType;
            final float[] previous_out = out;
            final float[] previous_pointers = pointers_coords;
            queueEvent(new Runnable()
            {

                @Override
                public void run()
                {
                    AMTRoot.onInputEvent(previous_out, MAX_TOUCHES, previous_pointers, MAX_TOUCHES, type);
                }
            });
        }
        if (trackedPointerId >= 0)
            pointers.remove(trackedPointerId);
        // The last finger lifting clears every entry, including any left by ids that never
        // received their own up.
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            pointers.clear();
        return true;
    }

    public final void setUp(Context context)
    {

        // Without an active activity nothing is configured, and eglFactory, renderer and pointers
        // stay null.
        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null)
            return;

        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x30000 is ES 3.0.
        final boolean isGLES3 = configurationInfo.reqGlEsVersion >= 0x30000;
        if (isGLES3)
        {
            setEGLContextClientVersion(3); // Tell the surface view we want to create an OpenGL ES 3.0-compatible
            // context
            setEGLConfigChooser(8, 8, 8, 8, 16, 8);
            eglFactory = new EglContextFactory(3);
            setEGLContextFactory(eglFactory);

            setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
        }
        else
        {
            throw new RuntimeException("OpenGL ES 3 is not supported in manifest!");
        }

        renderer = new GameRenderer();
        // setRenderer starts the GL thread, so the context version, config chooser and factory
        // must be set before this call.
        setRenderer(renderer);

        pointers = new SparseArray();

        setPreserveEGLContextOnPause(true);
    }

    public final void runShutdownCallback()
    {
        shutdownCallback.run();
        shutdownCallback = null;
    }

    public void finishDetach()
    {
        // Performs the superclass detach held back by onDetachedFromWindow, only once; with
        // nothing pending it does nothing.
        if (detachPending)
        {
            detachPending = false;
            AMTActivity.logInfo("MainView", "View detached manually");
            super.onDetachedFromWindow();
        }
    }

    public void requestRendererInit()
    {
        if (renderer != null)
            renderer.requestInit();
    }

    public void shutdown(final Runnable callback)
    {

        // onDetachedFromWindow clears attached, so shutdown is only accepted before detach.
        if (!attached)
            throw new RuntimeException("Fail to call shutdown in game thread! GLThread already detached!");

        // if we call shutdown twice, we may get two callbacks
        if (shutdownCallback != null)
            throw new RuntimeException("Attempt to call shutdown callback twice!");

        shutdownCallback = callback;
        // The callback runs on the GL thread and then clears shutdownCallback. This lets a later
        // shutdown call through and makes onDetachedFromWindow detach immediately.
        queueEvent(() -> runShutdownCallback());
    }

    public boolean isContextCreated()
    {
        return (eglFactory != null && eglFactory.releaseSharedContext());
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        attached = true;
    }

    @Override
    public void onDetachedFromWindow()
    {
        AMTActivity.logInfo("MainView", "Try to detach view");

        attached = false;

        if (shutdownCallback == null)
        {
            AMTActivity.logInfo("MainView", "Detaching view immediately");
            super.onDetachedFromWindow();
        }

        // a shutdown callback is pending; finishDetach completes the detach later
        else
        {
            AMTActivity.logInfo("MainView", "Detaching view delayed");
            detachPending = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Logs before and after handing the holder event to GLSurfaceView, so a missing "ended"
        // entry shows the superclass call did not return.
        logElapsed("surfaceChanged");
        super.surfaceChanged(holder, format, width, height);
        AMTActivity.sendAnalyticsLog("surfaceChanged ended");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        logElapsed("surfaceCreated");
        super.surfaceCreated(holder);
        AMTActivity.sendAnalyticsLog("surfaceCreated ended");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        logElapsed("surfaceDestroyed");
        super.surfaceDestroyed(holder);
        AMTActivity.sendAnalyticsLog("surfaceDestroyed ended");
    }
}
