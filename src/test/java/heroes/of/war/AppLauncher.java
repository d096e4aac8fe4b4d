package heroes.of.war;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import mrgsbackend.MrgsBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its user would: resolves the manifest's MAIN/LAUNCHER activity (or -Dapp.activity=...),
 * launches it in a Robolectric sandbox and prints what the screen shows.
 * Run with: mvn -q test-compile exec:exec@run [-Dapp.activity=.Other] [-Dapp.click="Button text"]
 * (not a test: surefire does not pick up *Launcher classes).
 */
public class AppLauncher {
    public static void main(String[] args) throws Exception {
        // the MRGS backend stand-in, where the game's MRGS host setting points at this machine
        String mrgsHost = System.getProperty(MainActivity.MRGS_HOST, "");
        if (mrgsHost.startsWith("http://localhost:"))
            new MrgsBackend(Integer.parseInt(mrgsHost.substring("http://localhost:".length()).replace("/", "")));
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
            startProviders(RuntimeEnvironment.getApplication());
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
                activity = next != null ? show(next) : watch(activity);
            }
        }

        /**
         * The manifest's content providers, created as the device creates them at the process start:
         * highest initOrder first, each attached to the application and registered for its authority.
         */
        public static void startProviders(Application app) throws Exception {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            if (providers == null) return;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(app, info);
                ShadowContentResolver.registerProviderInternal(info.authority, provider);
            }
        }

        // -Dapp.steps=N: how many steps of the device's time each screen is watched
        private static final int STEPS = Integer.getInteger("app.steps", 150);

        @SuppressWarnings("unchecked")
        private static Activity show(Intent intent) throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            GameHost.gles3(activity);
            return watch(activity);
        }

        private static Activity watch(Activity activity) throws Exception {
            // a few seconds of the device's time, printing what the screen shows whenever it changes
            java.util.List<String> shown = null;
            for (int i = 0; i < STEPS; i++) {
                GameHost.step(activity);
                finishPageLoads(activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) finishPageLoads(dialog.getWindow().getDecorView());
                java.util.List<String> now = shown(activity);
                if (!now.equals(shown)) System.out.println("--- screen: " + (shown = now));
            }
            return print(activity);
        }

        private static Activity print(Activity activity) {
            System.out.println("=== " + activity.getComponentName().flattenToShortString() + " — title: " + activity.getTitle());
            System.out.print(Screen.outline(activity));
            System.out.println("=== text on screen: " + shown(activity));
            return activity;
        }

        private static final java.util.Set<Object> loadedPages = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        /** The device's WebViews finish loading the page they were given, which Robolectric's never report. */
        private static void finishPageLoads(View view) {
            if (view instanceof WebView) {
                ShadowWebView web = shadowOf((WebView) view);
                Object page = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL() : web.getLastLoadData();
                if (page != null && web.getWebViewClient() != null && loadedPages.add(page))
                    web.getWebViewClient().onPageFinished((WebView) view, "about:blank");
            }
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishPageLoads(((ViewGroup) view).getChildAt(i));
        }

        /** What the activity shows, and a dialog shown over it. */
        private static java.util.List<String> shown(Activity activity) {
            java.util.List<String> texts = new java.util.ArrayList<>(Screen.texts(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) texts.addAll(Screen.texts(dialog.getWindow().getDecorView()));
            return texts;
        }
    }
}
