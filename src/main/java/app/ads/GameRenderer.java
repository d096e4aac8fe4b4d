/*
 * Implements the GLSurfaceView renderer that starts the native side and drives it each frame.
 * Nothing happens until requestInit sets ready; the next onSurfaceCreated or onDrawFrame then
 * calls initialize, which starts the native code once through the active AMTActivity. Surface
 * sizes that arrive before that are stored in width and height and applied after initialization,
 * while later ones are applied at once. From then on each frame calls AMTRoot.process unless there
 * is no active activity or it is shutting down.
 */
package app.ads;

import android.opengl.GLSurfaceView;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.analytics.IAnalytics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer
{

    public boolean initialized = false;
    public int width = 0;
    public int height = 0;
    public boolean ready = false;

    public final boolean initialize()
    {

        if (initialized)
            return false;

        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null)
            return false;

        activity.startNative();
        initialized = true;
        return true;
    }

    public void requestInit()
    {
        ready = true;
    }

    public final void applySurfaceSize(int width, int height)
    {
        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null)
            return;
        // The flag picks the order of the dimensions. For a 1080x1920 surface, true passes (1920,
        // 1080), larger first, and false passes (1080, 1920), smaller first.
        if (activity.shouldShowErrorDialog())
        {
            if (width > height)
                AMTRoot.onSurfaceChanged(width, height);
            else
                AMTRoot.onSurfaceChanged(height, width);
        }
        else
        {
            if (height > width)
                AMTRoot.onSurfaceChanged(width, height);
            else
                AMTRoot.onSurfaceChanged(height, width);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10)
    {

        if (gl10 == null)
            return;

        if (!initialized)
        {
            if (!ready)
            {
                return;
            }

            if (initialize())
            {
                ready = false;
                // Only a size that onSurfaceChanged stored earlier is applied; the zero defaults
                // mean none has arrived yet.
                if (this.width > 0 && this.height > 0)
                {
                    applySurfaceSize(this.width, this.height);
                }
            }
        }

        {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if (activity == null || activity.isShuttingDown())
                return;
            AMTRoot.process();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int newWidth, int newHeight)
    {
        if (gl == null)
            return;

        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null)
            return;

        // Reported as a text value such as 1080x1920 under the Firebase analytics type.
        String display_resolution = newWidth + "x" + newHeight;
        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "display_resolution", display_resolution);

        if (!initialized)
        {
            this.width = newWidth;
            this.height = newHeight;
        }
        else
            applySurfaceSize(newWidth, newHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig config)
    {
        if (!initialized)
        {
            if (!ready)
            {
                return;
            }

            if (initialize())
                ready = false;
        }
    }

}
