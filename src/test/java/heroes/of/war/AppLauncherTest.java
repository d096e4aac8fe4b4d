package heroes.of.war;

import android.app.Activity;
import android.app.Application;

import androidx.work.WorkManager;

import games.my.mrgs.internal.lifecycle.LifecycleMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The launcher starts the manifest's content providers as a device does at the process start:
 * WorkManager's initializer (androidx.startup) sets WorkManager up, and MRGS's init provider, given
 * the application, watches the activities from the first one on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {
    @Test
    public void theManifestsProvidersStartAsOnADevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.Launch.startProviders(app);

        assertNotNull(WorkManager.getInstance(app));
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(LifecycleMonitor.getInstance().isInForeground());
    }
}
