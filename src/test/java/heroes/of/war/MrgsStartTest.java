/*
 * Robolectric tests of the GDPR agreement shown at a game start with MRGS configured, plus static
 * helpers that MrgsConsentTest also uses. setUp puts the MRGS and AppsFlyer settings in system
 * properties, with the host pointing at a local MrgsBackend. It also resets the GDPR singleton and
 * starts the launcher's providers before any activity exists. Each test builds its activity with
 * startGame, which returns once the agreement fragment is attached. Every wait is a loop of at
 * most 1000 GameHost steps, so a stalled start fails an assertion instead of hanging.
 */
package heroes.of.war;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evriren.AMTActivity;

import games.my.mrgs.gdpr.MRGSGDPR;

import java.util.function.BooleanSupplier;

import mrgsbackend.MrgsBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game started with MRGS on, as the README's start command starts it: the launcher's content
 * providers first, the MRGS settings with the host setting pointing at the backend stand-in. The
 * GDPR agreement shows; accepting it starts the analytics providers and the backend sees the
 * session start; backing out of it ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MrgsStartTest {
    private MrgsBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new MrgsBackend(0);
        System.setProperty(MainActivity.MRGS_APP_ID, "1234");
        System.setProperty(MainActivity.MRGS_SECRET, "secretvalue");
        System.setProperty(MainActivity.APPSFLYER_DEV_KEY, "af-dev-key");
        System.setProperty(MainActivity.MRGS_HOST, backend.url());
        // Drops the static instance so each test's start shows the agreement anew.
        MRGSGDPR.instance = null;
        AppLauncher.Launch.startProviders(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (String key : new String[]{MainActivity.MRGS_APP_ID, MainActivity.MRGS_SECRET, MainActivity.APPSFLYER_DEV_KEY, MainActivity.MRGS_HOST})
            System.clearProperty(key);
        AMTActivity.activeInstance = null;
        backend.close();
    }

    @Test
    public void acceptingTheAgreementStartsTheProvidersAndTheSession() throws Exception {
        MainActivity activity = startGame();
        WebView page = findWebView(agreement(activity).getView());
        // The agreement page is loaded with loadDataWithBaseURL, and the shadow keeps the data of
        // the last such call.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("To play, please accept the Terms of Use"));
        // No analytics provider has started before the agreement is accepted.
        assertEquals(0, activity.getAnalytics().providers.length);

        // Calls the WebViewClient directly, as the page would on a link with checkboxAgree=1 in
        // its query.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "about:blank?checkboxAgree=1");

        assertTrue(waitFor(activity, () -> activity.getAnalytics().providers.length == 4));
        // The action list goes into the failure message. applicationRun can take several steps to
        // arrive, so it is waited for.
        assertTrue(backend.actions.toString(), waitFor(activity, () -> backend.actions.contains("applicationRun")));
        // Checked without a wait, so mrgsgdpr must have reached the backend by the time
        // applicationRun did.
        assertTrue(backend.actions.contains("mrgsgdpr"));
    }

    @Test
    public void backingOutOfTheAgreementEndsTheGame() throws Exception {
        MainActivity activity = startGame();
        // Sends back to the agreement's dialog, as the back key would.
        agreement(activity).getDialog().onBackPressed();
        assertTrue(waitFor(activity, activity::isFinishing));
        // Backing out starts no analytics provider.
        assertEquals(0, activity.getAnalytics().providers.length);
    }

    static MainActivity startGame() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        // The agreement is added under the tag "MRGSGDPR". startGame asserts that it appears
        // within the wait, so callers never get an activity without it.
        assertTrue(waitFor(activity, () -> activity.getFragmentManager().findFragmentByTag("MRGSGDPR") != null));
        return activity;
    }

    static DialogFragment agreement(MainActivity activity) {
        // The fragment is a platform android.app.DialogFragment, found through getFragmentManager,
        // not through a support library manager.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("MRGSGDPR");
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order. It
     * returns the first WebView found, or null when the tree has none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Tests the condition before each step, for at most 1000 steps, then tests it once more so a
     * condition met by the last step still counts. Callers assert on the returned value.
     */
    static boolean waitFor(AMTActivity activity, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) GameHost.step(activity);
        return condition.getAsBoolean();
    }
}
