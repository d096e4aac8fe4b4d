/*
 * Starts the native engine on the GL thread once markReady has been called, remembers a surface
 * size reported before that start and applies it afterwards, and calls AMTRoot.process on each
 * frame unless the activity is shutting down.
 */
package app.main;

import android.opengl.GLSurfaceView;

import com.evriren.AMTRoot;
import com.evriren.GameActivity;
import com.evriren.analytics.IAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
    public boolean glInitialized = false;
    public int surfaceWidth = 0;
    public int surfaceHeight = 0;
    public boolean pendingResize = false;

    /**
     * Returns true only on the call that starts the engine; glInitialized limits it to one start.
     */
    public final boolean initEngine() {
        if (!glInitialized) {
            GameActivity activity = GameActivity.currentInstance();
            if (activity != null) {
                activity.startNativeEngine();
                glInitialized = true;
                return true;
            }
        }

        return false;
    }

    public void markReady() {
        pendingResize = true;
    }

    /**
     * With the feature flag on, the larger side is passed first (1080x2340 gives 2340, 1080); with
     * it off, the smaller side goes first (2340x1080 gives 1080, 2340).
     */
    public final void applySurfaceSize(int w, int h) {
        GameActivity activity = GameActivity.currentInstance();
        if (activity != null) {
            if (activity.isFeatureEnabled()) {
                if (w > h) {
                    AMTRoot.onSurfaceChanged(w, h);
                } else {
                    AMTRoot.onSurfaceChanged(h, w);
                }
            } else if (h > w) {
                AMTRoot.onSurfaceChanged(w, h);
            } else {
                AMTRoot.onSurfaceChanged(h, w);
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        if (gl10 == null) {
            return;
        }

        if (!glInitialized) {
            // Until markReady, frames do nothing.
            if (!pendingResize) {
                return;
            }

            if (initEngine()) {
                pendingResize = false;
                // Applies a size that onSurfaceChanged stored before the engine existed.
                if (surfaceWidth > 0 && surfaceHeight > 0) {
                    applySurfaceSize(surfaceWidth, surfaceHeight);
                }
            }
        }

        GameActivity activity = GameActivity.currentInstance();
        if (activity != null && !activity.isShuttingDown()) {
            AMTRoot.process();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int i, int i2) {
        if (gl10 == null) {
            return;
        }

        GameActivity rootActivity = GameActivity.currentInstance();
        if (rootActivity == null) {
            return;
        }

        String str = i + "x" + i2;
        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "display_resolution", str);
        // Before the engine starts, the size is only stored for onDrawFrame to apply.
        if (!glInitialized) {
            surfaceWidth = i;
            surfaceHeight = i2;
            return;
        }

        applySurfaceSize(i, i2);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        // Trying the start here too means a renderer that is already marked ready need not wait
        // for the first frame.
        if (glInitialized || !pendingResize) {
            return;
        }

        if (initEngine()) {
            pendingResize = false;
        }
    }
}
