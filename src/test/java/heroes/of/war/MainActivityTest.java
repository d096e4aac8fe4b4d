/*
 * Robolectric tests that build MainActivity, drive its launch one display step at a time through
 * GameHost, and check what the launch leaves behind. They also cover the retry dialog after a
 * failed backend check, the stored device id, the choice of storage path, the keep-screen-on flag
 * and shutdown. Each test gets a fresh TestBackend whose url is put in a system property before
 * the activity is built. Teardown closes the backend, clears that property and empties the static
 * AMTActivity.activeInstance slot, so the next test starts with no active instance.
 */
package heroes.of.war;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evriren.AMTActivity;
import com.evriren.TestBackend;

import app.ads.MainGLView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's start: the launcher runs its launch queue, passes the backend check against a local
 * server, loads the engine stand-in (stubs/engine) and goes from the loading screen to the game
 * view; then the launch's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Holds the texts of each screen seen during runLaunch, joined with "|" in view order, for
     * example "Loading 50%|v1.0|r1". Steps that show no text add nothing.
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // Set before buildActivity(...).setup() runs the activity's lifecycle, so the property is
        // already in place when the activity reads it.
        System.setProperty(MainActivity.BACKEND_CHECK_URL, backend.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GameHost.gles3(activity);
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty(MainActivity.BACKEND_CHECK_URL);
        // Empties the shared static slot so a later test does not find this test's activity still
        // registered.
        AMTActivity.activeInstance = null;
    }

    /** Display steps until the launch completes (or 400 steps), noting each screen's texts. */
    private void runLaunch() throws InterruptedException {
        // The 400-step cap stops a launch that never completes; the caller's assertion then fails
        // instead of the loop running forever.
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) {
            GameHost.step(activity);
            List<String> texts = Screen.texts(activity);
            if (!texts.isEmpty()) screens.add(String.join("|", texts));
        }
        // Runs one more step after the loop ends, whether it ended by completion or by the cap.
        GameHost.step(activity);
    }

    private int id(String name) {
        // Looks ids up by name at run time; getIdentifier returns 0 when the package has no id of
        // that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    @Test
    public void launchGoesFromLoadingScreenToGameView() throws Exception {
        runLaunch();

        assertTrue(activity.isLaunchComplete());
        // Exactly one request reached the backend, because a check that passes is not repeated.
        assertEquals(1, backend.requests.get());
        // Each loading state must appear as one whole screen, with the same two version texts
        // after the loading text.
        assertTrue(screens.toString(), screens.contains("Loading|v1.0|r1"));
        assertTrue(screens.toString(), screens.contains("Loading 50%|v1.0|r1"));
        assertTrue(screens.toString(), screens.contains("Loading 100%|v1.0|r1"));
        // None of the loading screen's views is left in the hierarchy once the launch is complete.
        for (String view : new String[]{"background", "logo_amt", "logo_fmod", "loadingBar", "loadingText", "versionCode", "versionName", "launchStep"})
            assertNull(view, activity.findViewById(id(view)));
        assertTrue(activity.getMainLayout().getChildAt(0) instanceof MainGLView);
        assertNotNull(activity.getRoot());
        assertTrue(Screen.texts(activity).isEmpty());
    }

    @Test
    public void refusedBackendHoldsLaunchBehindRetryDialog() throws Exception {
        // A 503 answer fails the backend check. The loop steps the game until an alert dialog
        // exists, for at most 100 steps.
        backend.status = 503;
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) GameHost.step(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Network error", shadowOf(dialog).getTitle().toString());
        // The message ends with the HTTP status, so 503 gives "(Error code: 503)".
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("(Error code: 503)"));
        // While the dialog stays open, 50 more steps leave the launch where it was: no root
        // exists, and the loading text is plain "Loading" with no percentage.
        for (int i = 0; i < 50; i++) GameHost.step(activity);
        assertNull(activity.getRoot());
        assertEquals("Loading", ((TextView) activity.findViewById(id("loadingText"))).getText().toString());

        // The backend is set to succeed before the retry, so the second check passes and the
        // request count becomes 2: one refused and one accepted.
        backend.status = 200;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLaunch();
        assertTrue(activity.isLaunchComplete());
        assertEquals(2, backend.requests.get());
    }

    @Test
    public void deviceIdIsCreatedOnceAndKeptInPreferences() throws Exception {
        runLaunch();
        SharedPreferences prefs = activity.getPrefs(null);
        String udid = activity.getDeviceInfo().deviceUdid;
        // A generated id is 36 characters long, and the same value is stored under
        // amt_device_udid_new.
        assertEquals(36, udid.length());
        assertEquals(udid, prefs.getString("amt_device_udid_new", ""));

        // commit() writes synchronously, so readDeviceUdid sees the new value at once and takes a
        // stored id as it is instead of making a new one.
        prefs.edit().putString("amt_device_udid_new", "kept-id").commit();
        activity.readDeviceUdid();
        assertEquals("kept-id", activity.getDeviceInfo().deviceUdid);
    }

    @Test
    public void storageIsInternalUnlessInstalledOnMountedExternalStorage() throws Exception {
        runLaunch();
        AMTActivity.DeviceInfo info = activity.getDeviceInfo();
        // With the default package flags, the storage directory is the internal files directory.
        assertEquals(activity.getFilesDir().getAbsolutePath(), info.filesDir);
        assertEquals(activity.getCacheDir().getAbsolutePath(), info.cacheDir);
        assertEquals(info.filesDir, info.storageDir);

        // info is read once and checked again after each initStoragePaths call, so that call must
        // update the same DeviceInfo object in place.
        ApplicationInfo appInfo = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Marks the package as installed on external storage. initStoragePaths reads this flag
        // again on each call.
        appInfo.flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        // The external flag alone does not move storage: with the medium unmounted, storage stays
        // internal.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        activity.initStoragePaths();
        assertEquals(info.filesDir, info.storageDir);

        // With the flag set and the medium mounted, storage moves to the external files
        // directory's "storage" folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.initStoragePaths();
        assertEquals(activity.getExternalFilesDir("storage").getAbsolutePath(), info.storageDir);
        assertFalse(info.storageDir.equals(info.filesDir));
    }

    @Test
    public void engineKeepsTheScreenOnThroughTheGameViewAndReleasesIt() throws Exception {
        runLaunch();

        // The activity passes the flag on to its game view, both to set it and to clear it.
        activity.setKeepScreenOn(true);
        assertTrue(activity.gameView.getKeepScreenOn());
        activity.setKeepScreenOn(false);
        assertFalse(activity.gameView.getKeepScreenOn());
    }

    @Test
    public void destroyedActivityShutsEngineDownAndFreesTheInstanceSlot() throws Exception {
        runLaunch();
        // Drives pause, stop and destroy in the order the system uses.
        controller.pause().stop().destroy();
        // Shutdown finishes off the test thread. Each round idles the main looper and sleeps 5 ms,
        // for up to 400 rounds, until the instance slot is empty.
        for (int i = 0; i < 400 && AMTActivity.activeInstance != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNull(AMTActivity.activeInstance);
        assertNull(activity.getRoot());
        assertNull(activity.getAnalytics());
    }
}
