package heroes.of.war;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device side of a run under Robolectric, which has no GPU: the device reports OpenGL ES 3.0
 * (MainGLView requires it), and a display stands in for the surface of each GLSurfaceView, calling
 * its renderer on the view's own GL thread (surface created, surface changed, then one frame a
 * step) as the system does when the surface is shown.
 */
public final class GameHost {
    private static final Set<GLSurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
    private static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);

    private GameHost() {}

    public static void gles3(Activity activity) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** One display step of 16 ms: the main looper's due tasks, then a frame on every GL view. */
    public static void step(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        drawFrames(activity.getWindow().getDecorView());
        Thread.sleep(10);   // lets the launch steps that run on their own threads post back, also on a busy machine
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drawFrames(View v) throws InterruptedException {
        if (v instanceof GLSurfaceView) {
            GLSurfaceView view = (GLSurfaceView) v;
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            if (renderer == null) return;
            boolean created = surfaces.add(view);
            int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
            CountDownLatch drawn = new CountDownLatch(1);
            view.queueEvent(() -> {
                try {
                    if (created) {
                        renderer.onSurfaceCreated(gl, null);
                        renderer.onSurfaceChanged(gl, width, height);
                    }
                    renderer.onDrawFrame(gl);
                } finally {
                    drawn.countDown();
                }
            });
            if (!drawn.await(5, TimeUnit.SECONDS)) throw new AssertionError("the GL thread drew no frame");
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) drawFrames(group.getChildAt(i));
        }
    }
}
