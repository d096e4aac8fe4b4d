/*
 * A MockWebServer answers for the MRGS backend. Its dispatcher records every URL with its body. It
 * answers the compliance query with a reply that requires GDPR at agreement version 3, and
 * everything else with an empty object. setUp points the MRGS service at that server over plain
 * HTTP and sets the launcher's properties. The tests then launch MainActivity and use waitFor to
 * step frames until the GDPR dialog, the Didomi notice or the providers appear. tearDown clears
 * the properties, resets Didomi and the static activity, and shuts both servers.
 */
package com.evriren.analytics.impl;

import android.app.Fragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evriren.AMTActivity;
import com.evriren.TestBackend;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;

import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleTracker;
import games.my.mrgs.internal.lifecycle.LifecycleMonitor;

import heroes.of.war.GameHost;
import heroes.of.war.MainActivity;

import io.didomi.sdk.Didomi;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's MRGS consent: the GDPR agreement that the MRGS backend's compliance answer asks
 * for is shown, accepted, stored and reported; then the consent SDK's notice collects the TCF
 * choice, and only then the analytics providers start.
 */
@RunWith(RobolectricTestRunner.class)
public class Consent_MRGSTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds entries from the server's own threads while the
     * tests stream over the list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String target = request.getUrl().toString();
                // Each entry is "URL body", so checks can match both query parameters and posted
                // fields with contains.
                requests.add(target + " " + (request.getBody() == null ? "" : request.getBody().utf8()));
                // showGDPR 1 makes the agreement dialog appear, and gdprVersion 3 is the version
                // later read from the accepted agreement and sent as agreementVersion=3. The
                // country is DE, inside the EU, which matters because GDPR_ONLY_EU is set to true.
                String body = target.contains("projectComplianceInfo.php")
                        ? "{\"response\":{\"showGDPR\":1,\"gdprVersion\":3,\"country\":\"DE\",\"newPublisher\":\"\"}}"
                        : "{}";
                return new MockResponse.Builder().code(200).body(body).build();
            }
        });
        server.start();
        backend = new TestBackend();
        System.setProperty(MainActivity.BACKEND_CHECK_URL, backend.url());
        System.setProperty(MainActivity.MRGS_APP_ID, "1234");
        System.setProperty(MainActivity.MRGS_SECRET, "secretvalue");
        System.setProperty(MainActivity.APPSFLYER_DEV_KEY, "af-dev-key");
        System.setProperty(MainActivity.DIDOMI_APP_KEY, "didomi-key");
        System.setProperty(MainActivity.GDPR_ONLY_EU, "true");
        // Clearing the singleton makes the MRGSGDPR instance used below start without a previous
        // test's accepted agreement.
        MRGSGDPR.instance = null;
        // the process start: the SDK's manifest provider, which on a device gets the application
        Robolectric.setupContentProvider(games.my.mrgs.internal.MRGSInitProvider.class);
        ((ActivityLifecycleTracker) LifecycleMonitor.getInstance()).register(RuntimeEnvironment.getApplication());
        // Done after the init provider ran. The host and useHttps=false send every MRGS request to
        // the mock server over plain http.
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        service.setHost("http://localhost:" + server.getPort());
        service.storage.useHttps = false;
    }

    @After
    public void tearDown() throws Exception {
        for (String key : new String[]{MainActivity.BACKEND_CHECK_URL, MainActivity.MRGS_APP_ID, MainActivity.MRGS_SECRET,
                MainActivity.APPSFLYER_DEV_KEY, MainActivity.DIDOMI_APP_KEY, MainActivity.GDPR_ONLY_EU})
            System.clearProperty(key);
        // Resets Didomi so one test's TCF choice is not seen by the next.
        Didomi.getInstance().reset();
        AMTActivity.activeInstance = null;
        backend.close();
        server.close();
    }

    @Test
    public void agreementAndTcfChoiceComeBeforeTheProviders() throws Exception {
        // The controller is kept so the activity can later be paused, stopped, started and
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.setup().get();
        GameHost.gles3(activity);

        // the backend says the user is under GDPR: the agreement dialog opens with the bundled page
        Fragment dialog = waitFor(activity, () -> activity.getFragmentManager().findFragmentByTag("MRGSGDPR") != null)
                ? activity.getFragmentManager().findFragmentByTag("MRGSGDPR") : null;
        // waitFor steps up to 500 frames. If the dialog never shows, dialog is null and this fails
        // here.
        assertNotNull(dialog);
        WebView page = findWebView(dialog.getView());
        // The agreement page is loaded as data with a base URL, so its text can be checked
        // straight from the shadow.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("To play, please accept the Terms of Use"));
        assertTrue(requests.stream().anyMatch(r -> r.contains("projectComplianceInfo.php?appId=1234")));
        // No provider starts while the agreement is open.
        assertEquals(0, activity.getAnalytics().providers.length);

        // the user accepts on the page
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Loading a URL that carries checkboxAgree=1 through the page's client counts as
        // accepting. No advertising choice is given, and the stored agreement reports advertising
        // as not accepted.
        client.shouldOverrideUrlLoading(page, "about:blank?checkboxAgree=1");
        assertTrue(waitFor(activity, () -> MRGSGDPR.getInstance().getAcceptedAgreement(activity) != null));
        MRGSGDPRAcceptedAgreement accepted = MRGSGDPR.getInstance().getAcceptedAgreement(activity);
        // Version 3 is the gdprVersion from the mock compliance answer.
        assertEquals(3, accepted.getVersion());
        assertFalse(accepted.isAdvertisingAccepted());

        // then the consent SDK's notice asks for the TCF choice; the start waits for it
        assertTrue(waitFor(activity, () -> Didomi.getInstance().isNoticeVisible()));
        // Still zero providers while the notice is shown: the start waits for the TCF choice too.
        assertEquals(0, activity.getAnalytics().providers.length);
        Set<String> none = Collections.emptySet();
        // The arguments are enabled purposes, disabled purposes, enabled vendors and disabled
        // vendors. The personalized ads purposes and the google vendor are enabled, and the checks
        // below read them back from the consent.
        Didomi.getInstance().setUserStatus(Set.of("cookies", "create_ads_profile", "select_personalized_ads"), none,
                Set.of("google"), none);
        // The choice releases the start, and all four providers, MRGS included, come up.
        assertTrue(waitFor(activity, () -> activity.getAnalytics().providers.length == 4));

        IConsent consent = activity.getAnalytics().consent;
        assertTrue(consent instanceof Consent_MRGS);
        assertTrue(consent.getFlagValue(IConsent.ConsentFlag.IsGDPRShown));
        // True here from the TCF choice, even though the GDPR agreement recorded advertising as
        // not accepted.
        assertTrue(consent.getFlagValue(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising));
        assertEquals(Set.of("google"), consent.getEnabledVendorIds());
        assertEquals(IAnalytics.Type.MRGS, activity.getAnalytics().findService(IAnalytics.Type.MRGS).getType());
        // the player can open the consent preferences again from the game
        assertTrue(consent.getFlagValue(IConsent.ConsentFlag.CanShowConsentPreferences));
        assertTrue(consent.showPreferences());
        assertTrue(waitFor(activity, () -> Didomi.getInstance().isPreferencesVisible()));

        // the opening went out at once; the acceptance, made before the SDK ran, is kept and goes
        // out when the app comes back
        assertTrue(requests.stream().anyMatch(r -> r.contains("action=mrgsgdprOpen") && r.contains("agreementVersion=3")));
        // Pausing and stopping, then starting and resuming, acts as leaving and coming back to the
        // app. That return sends a second request carrying agreementVersion=3.
        controller.pause().stop();
        controller.start().resume();
        assertTrue(waitFor(activity, () -> requests.stream().filter(r -> r.contains("agreementVersion=3")).count() >= 2));
    }

    @Test
    public void decliningTheAgreementClosesTheGame() throws Exception {
        // The same compliance answer opens the dialog here, but this test declines it instead of
        // accepting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        assertTrue(waitFor(activity, () -> activity.getFragmentManager().findFragmentByTag("MRGSGDPR") != null));
        android.app.DialogFragment dialog = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("MRGSGDPR");
        // Pressing back on the agreement dialog counts as declining.
        dialog.getDialog().onBackPressed();
        assertTrue(waitFor(activity, activity::isFinishing));
        // Declining stores no agreement and starts no provider.
        assertEquals(null, MRGSGDPR.getInstance().getAcceptedAgreement(activity));
        assertEquals(0, activity.getAnalytics().providers.length);
    }

    /**
     * Depth-first search through the view tree in child order. Returns the first WebView found, or
     * null when there is none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Checks first, then steps a frame and sleeps 5 ms so the mock server and other background
     * threads can make progress. After 500 rounds (about 2.5 s of sleeping) it makes a final check
     * and returns the result instead of throwing, so callers assert on it.
     */
    private static boolean waitFor(AMTActivity activity, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) return true;
            GameHost.step(activity);
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }
}
