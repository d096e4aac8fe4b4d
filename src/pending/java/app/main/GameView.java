/*
 * Sets up an OpenGL ES 3 context with GameRenderer, turns touch events into fixed arrays for up to
 * four pointers and hands them to AMTRoot on the GL thread, and logs surface callbacks for
 * analytics. shutdown queues a callback to the GL thread, and while that callback is pending,
 * onDetachedFromWindow holds back the superclass detach until finishDetach completes it.
 * touchPoints keeps the last known position of each pointer that is down, keyed by pointer id.
 */
package app.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evriren.AMTRoot;
import com.evriren.GameActivity;

public class GameView extends GLSurfaceView {
    public SparseArray touchPoints;
    public EglContextFactory contextFactory;
    public Runnable shutdownCallback;
    public GameRenderer renderer;
    public boolean attachedToWindow = false;
    /**
     * Set when a detach was deferred by a pending shutdown callback; finishDetach completes it.
     */
    public boolean detachPending = false;

    public GameView(Context context) {
        super(context);

        initEgl(context);
    }

    public void logSurfaceEvent(String event) {
        long waitTime = 0;
        // Elapsed time is added only while a reward wait runs: a start of 1000 and an uptime of
        // 3500 give "... elapsed: 2500ms".
        if (AMTRoot.rewardWaitStartTime > 0) {
            waitTime = SystemClock.uptimeMillis() - AMTRoot.rewardWaitStartTime;
        }

        String message = event + (waitTime > 0 ? " is waiting for onAdReward, elapsed: " + waitTime + "ms" : "");
        GameActivity.reportAnalyticsEvent(message);
    }

    public boolean isEglContextReady() {
        if (contextFactory == null) {
            return false;
        }

        return contextFactory.isContextReady();
    }

    public boolean handleTouch(MotionEvent event) {
        int eventType;
        // Holds this event's coordinates for pointer ids 0 to 3, x at 2*id and y at 2*id+1, with
        // -1 in unused slots; id 1 at (100, 200) fills slots 2 and 3. Ids of 4 and above are left
        // out of both arrays.
        float[] touchData = new float[]{-1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f};
        float[] points;
        int instanceID;
        PointF point;
        int index;
        float x_;

        switch (event.getActionMasked()) {
            case 0:
            case 5:
                // Cases 0 and 5 add a pointer and report type 0; instanceID is reset to -1 so the
                // new pointer is not removed below.
                index = event.getActionIndex();
                instanceID = event.getPointerId(index);
                if (instanceID < 4) {
                    touchData[instanceID * 2] = event.getX(index);
                    touchData[(instanceID * 2) + 1] = event.getY(index);
                }

                PointF point2 = new PointF();
                point2.x = event.getX(index);
                point2.y = event.getY(index);
                touchPoints.put(instanceID, point2);
                eventType = 0;
                instanceID = -1;
                break;

            case 1:
            case 3:
            case 6:
                // Cases 1, 3 and 6 report type 2 with the lifting pointer's last position still in
                // touchPoints; it is removed only after the event is queued.
                index = event.getActionIndex();
                instanceID = event.getPointerId(index);
                if (instanceID < 4) {
                    touchData[instanceID * 2] = event.getX(index);
                    touchData[(instanceID * 2) + 1] = event.getY(index);
                }

                point = (PointF) touchPoints.get(instanceID);
                if (point != null) {
                    point.x = event.getX(index);
                    point.y = event.getY(index);
                }
                eventType = 2;
                break;

            default:
                // Any other action queues nothing but is still consumed.
                eventType = -1;
                instanceID = -1;
                break;

            case 2:
                // Case 2 updates every pointer carried by the event and reports type 1.
                int count = event.getPointerCount();
                index = 0;
                while (index < count) {
                    instanceID = event.getPointerId(index);
                    if (instanceID < 4) {
                        point = (PointF) touchPoints.get(instanceID);
                        if (point != null) {
                            point.x = event.getX(index);
                            point.y = event.getY(index);
                        }

                        touchData[instanceID * 2] = event.getX(index);
                        touchData[(instanceID * 2) + 1] = event.getY(index);
                    }

                    index++;
                }

                eventType = 1;
                instanceID = -1;
                break;
        }
        if (eventType >= 0) {
            // Lists every tracked pointer, not only those in this event; both arrays are new on
            // each call, so a queued event is not changed by later touches.
            points = new float[]{-1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f};
            for (index = 0; index < touchPoints.size(); index++) {
                int pointerId = touchPoints.keyAt(index);
                point = (PointF) touchPoints.valueAt(index);
                if (point != null && pointerId < 4) {
                    points[pointerId * 2] = point.x;
                    points[(pointerId * 2) + 1] = point.y;
                }
            }
            // The event type travels to the GL thread in x_ and is cast back to int there.
            x_ = eventType;

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    AMTRoot.onInputEvent(touchData, 4, points, 4, (int) x_);
                }
            });
        }
        if (instanceID >= 0) {
            touchPoints.remove(instanceID);
        }
        // Action 1 also drops every tracked pointer.
        if (event.getActionMasked() == 1) {
            touchPoints.clear();
        }
        return true;
    }

    public final void initEgl(Context context) {
        GameActivity rootActivity = GameActivity.currentInstance();
        // Without an activity nothing is configured, leaving renderer and contextFactory null;
        // isEglContextReady, isEglContextLost and markRendererReady check for that.
        if (rootActivity == null) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) rootActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // Throws before any EGL setup when the device configuration reports a lower GLES
        // requirement than this view needs.
        if (configurationInfo.reqGlEsVersion < 196608) {
            throw new RuntimeException("OpenGL ES 3 is not supported in manifest!");
        }

        setEGLContextClientVersion(3);
        // Asks for 8 bits each of red, green, blue and alpha, 16 depth bits and 8 stencil bits.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        contextFactory = new EglContextFactory(3);
        setEGLContextFactory(contextFactory);
        setDebugFlags(3);
        renderer = new GameRenderer();
        setRenderer(renderer);
        touchPoints = new SparseArray();
        // Keeps the EGL context across pause where the device allows it.
        setPreserveEGLContextOnPause(true);
    }

    public final void runShutdownCallback() {
        // Runs on the GL thread; the field is cleared only after the callback returns, so a detach
        // during the callback is still deferred.
        shutdownCallback.run();
        shutdownCallback = null;
    }

    public void finishDetach() {
        if (detachPending) {
            detachPending = false;
            GameActivity.logMessage("MainView", "View detached manually");
            // Calls the superclass detach that onDetachedFromWindow held back.
            super.onDetachedFromWindow();
        }
    }

    public void markRendererReady() {
        if (renderer != null) {
            renderer.markReady();
        }
    }

    public void shutdown(Runnable callback) {
        // Must be called while attached, with no other callback pending; either violation throws.
        if (!attachedToWindow) {
            throw new RuntimeException("Fail to call shutdown in game thread! GLThread already detached!");
        }
        if (shutdownCallback != null) {
            throw new RuntimeException("Attempt to call shutdown callback twice!");
        }

        shutdownCallback = callback;
        queueEvent(() -> runShutdownCallback());
    }

    public boolean isEglContextLost() {
        if (contextFactory == null) {
            return false;
        }
        return contextFactory.isContextLost();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        GameActivity.logMessage("MainView", "Try to detach view");
        attachedToWindow = false;
        // With no pending shutdown callback the view detaches at once; otherwise the detach waits
        // so the queued callback can still run on the GL thread.
        if (shutdownCallback == null) {
            GameActivity.logMessage("MainView", "Detaching view immediately");
            super.onDetachedFromWindow();
        } else {
            GameActivity.logMessage("MainView", "Detaching view delayed");
            detachPending = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // The two events bracket the superclass call, so analytics show whether it returned.
        logSurfaceEvent("surfaceChanged");
        super.surfaceChanged(holder, format, w, h);
        GameActivity.reportAnalyticsEvent("surfaceChanged ended");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logSurfaceEvent("surfaceCreated");
        super.surfaceCreated(holder);
        GameActivity.reportAnalyticsEvent("surfaceCreated ended");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logSurfaceEvent("surfaceDestroyed");
        super.surfaceDestroyed(holder);
        GameActivity.reportAnalyticsEvent("surfaceDestroyed ended");
    }
}
