package heroes.of.war;

import com.evriren.AMTActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The launcher started and its launch run until the engine stand-in (stubs/engine) runs the game,
 * for tests of the jobs that the engine calls; the engine's log (engine.log in the storage
 * directory) tells what reached it.
 */
public final class RunningGame implements AutoCloseable {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    public RunningGame() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GameHost.gles3(activity);
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        if (!activity.isLaunchComplete()) throw new AssertionError("the launch did not complete");
    }

    public void step() throws InterruptedException {
        GameHost.step(activity);
    }

    public List<String> engineLog() throws Exception {
        File log = new File(activity.getDeviceInfo().storageDir, "engine.log");
        return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }

    /** Steps the game (at most 1000 steps) until the engine's log holds a line that starts with prefix. */
    public String awaitEngineLog(String prefix) throws Exception {
        for (int i = 0; i < 1000; i++) {
            for (String line : engineLog()) if (line.startsWith(prefix)) return line;
            step();
        }
        throw new AssertionError("the engine got no \"" + prefix + "\"; its log: " + engineLog());
    }

    @Override
    public void close() {
        AMTActivity.activeInstance = null;
    }
}
