package heroes.of.war;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its user would: resolves the manifest's MAIN/LAUNCHER activity (or -Dapp.activity=...),
 * launches it in a Robolectric sandbox and prints what the screen shows.
 * Run with: mvn -q test-compile exec:exec@run [-Dapp.activity=.Other] [-Dapp.click="Button text"]
 * (not a test: surefire does not pick up *Launcher classes).
 */
public class AppLauncher {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Launch.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            String wanted = System.getProperty("app.activity", "");
            Intent intent;
            if (wanted.isEmpty()) {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            } else {
                intent = new Intent().setClassName(context, wanted.startsWith(".") ? context.getPackageName() + wanted : wanted);
            }
            Activity activity = show(intent);
            // -Dapp.click="Label;Other label": click what shows that text, then show the screen again
            for (String label : System.getProperty("app.click", "").split(";")) {
                if (label.isEmpty()) continue;
                System.out.println(">>> click \"" + label + "\": " + (Screen.click(activity, label) ? "done" : "nothing shows that text"));
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next != null ? show(next) : print(activity);
            }
        }

        private static final int STEPS = 150;

        @SuppressWarnings("unchecked")
        private static Activity show(Intent intent) throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            GameHost.gles3(activity);
            // a few seconds of the device's time, printing what the screen shows whenever it changes
            java.util.List<String> shown = null;
            for (int i = 0; i < STEPS; i++) {
                GameHost.step(activity);
                java.util.List<String> now = Screen.texts(activity);
                if (!now.equals(shown)) System.out.println("--- screen: " + (shown = now));
            }
            return print(activity);
        }

        private static Activity print(Activity activity) {
            System.out.println("=== " + activity.getComponentName().flattenToShortString() + " — title: " + activity.getTitle());
            System.out.print(Screen.outline(activity));
            System.out.println("=== text on screen: " + Screen.texts(activity));
            return activity;
        }
    }
}
