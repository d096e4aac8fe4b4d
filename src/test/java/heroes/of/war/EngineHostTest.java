/*
 * Runs the game in a RunningGame and checks what the native step reports: the libraries it loads,
 * the sound engine's lines under the "fmod" tag, and engine lines awaited by their prefix. The
 * tests cover start and close of the sound engine, the expansion file passed from the obb folder,
 * touches on the game view, and ticking while paused. Only the background test sets the seconds
 * property, and tearDown clears it after every test so the others run with the default.
 */
package heroes.of.war;

import android.os.Looper;
import android.view.MotionEvent;

import com.evriren.AMTActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch's native step with the sound engine, and what the launcher hands the engine
 * (stubs/engine logs it): the expansion files of the obb folder,
 * touches on the game view, and frames while the game is in the background for the time the engine
 * asks.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHostTest {
    /**
     * System property giving how many seconds the game keeps ticking in the background; "1" in the
     * last test.
     */
    private static final String BACKGROUND_SECONDS = "heroes.of.war.engine_background_seconds";

    @After
    public void tearDown() {
        System.clearProperty(BACKGROUND_SECONDS);
    }

    private static List<String> soundEngineLog() {
        // Messages logged under the "fmod" tag, in order.
        return ShadowLog.getLogsForTag("fmod").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void launchStartsTheSoundEngineWithItsLibrariesAndShutdownClosesIt() throws Exception {
        try (RunningGame game = new RunningGame()) {
            // The sound engine's two libraries load before the game's own.
            assertEquals(Arrays.asList("fmod", "fmodstudio", "game"), game.activity.loadedLibraries);
            assertEquals(Arrays.asList("sound engine started"), soundEngineLog());

            game.controller.pause().stop().destroy();
            // Polls up to 400 times, idling the main looper and sleeping 5 ms each time, until
            // AMTActivity.activeInstance clears. This waits at least about 2 s before checking for
            // the close line.
            for (int i = 0; i < 400 && AMTActivity.activeInstance != null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertEquals(Arrays.asList("sound engine started", "sound engine closed"), soundEngineLog());
        }
    }

    @Test
    public void engineGetsTheMainExpansionFileFromTheObbFolder() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");   // the device's shared storage, which holds the obb folders
        // Named main.<n>.<package>.obb in the app's obb folder. No patch file is written, so the
        // engine gets an empty patch path.
        File main = new File(RuntimeEnvironment.getApplication().getObbDir(), "main.1.heroes.of.war.obb");
        main.getParentFile().mkdirs();
        Files.write(main.toPath(), new byte[]{1, 2, 3});
        try (RunningGame game = new RunningGame()) {
            assertEquals("expansion files: main \"" + main.getPath() + "\", patch \"\"", game.awaitEngineLog("expansion files"));
        }
    }

    @Test
    public void touchesOnTheGameViewReachTheEngine() throws Exception {
        try (RunningGame game = new RunningGame()) {
            // The arguments are downTime, eventTime, action, x, y and metaState. Down is at (120,
            // 80), time 0; up is at (130, 90), time 10.
            game.activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 80, 0));
            game.activity.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 130, 90, 0));

            assertEquals("input down: 0 (120, 80)", game.awaitEngineLog("input down"));
            assertEquals("input up: 0 (130, 90)", game.awaitEngineLog("input up"));
        }
    }

    @Test
    public void gameTicksInTheBackgroundForTheEnginesTimeThenStops() throws Exception {
        System.setProperty(BACKGROUND_SECONDS, "1");
        try (RunningGame game = new RunningGame()) {
            game.controller.pause();
            Thread.sleep(2500);   // no frames are drawn; the timers tick every 50 ms for 1 s, then stop
            game.controller.resume();

            // At least the first background tick ran while the activity was paused.
            assertTrue(game.engineLog().contains("background tick 1"));
            String line = game.awaitEngineLog("foreground after");
            // Keeps only the digits of the line, so a line with one number, such as a tick count
            // of 20, yields 20. Ticking every 50 ms for 1 s allows at most 20 ticks, hence the
            // range 1 to 20.
            int ticks = Integer.parseInt(line.replaceAll("\\D", ""));
            assertTrue(line, ticks > 0 && ticks <= 20);
        }
    }
}
