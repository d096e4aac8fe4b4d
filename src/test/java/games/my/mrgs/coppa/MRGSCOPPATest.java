/*
 * Runs the COPPA flow end to end against a mock server whose dispatcher logs each request and
 * answers the compliance, OAuth token, parent e-mail create and e-mail check endpoints. A test
 * starts the flow with show(), waits with waitForPage until the dialog's WebView has loaded HTML
 * containing a given text, then answers the page by handing a URL to the WebView client, as a
 * tapped link would. The underCoppa flag decides the compliance answer, and the request log lets
 * tests assert which calls reached the backend and how often. Each setUp clears the GDPR and COPPA
 * singletons and sets COPPA up again with the test app id.
 */
package games.my.mrgs.coppa;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.webkit.WebView;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.internal.InternalMrgService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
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
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The COPPA age gate: the backend's compliance answer puts the user under COPPA, the birthday page
 * asks the age, an adult passes and is remembered, a child's parent is asked by e-mail and their
 * consent accepts the agreement, and with the restriction on a child stops at the restrict page.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGSCOPPATest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write list because the dispatcher thread adds entries while the test thread reads
     * them. Each entry is the path, a space, then the UTF-8 body, or nothing after the space when
     * there is no body.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the dispatcher thread sees a switch made by the test thread.
     */
    private volatile boolean underCoppa = true;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getUrl().encodedPath();
                requests.add(path + " " + (request.getBody() == null ? "" : request.getBody().utf8()));
                // Any path not matched below gets an empty JSON object.
                String body = "{}";
                if (path.endsWith("projectComplianceInfo.php")) {
                    // Only showCOPPA follows the flag; gdprVersion 2 and country US come back in
                    // every compliance answer.
                    body = "{\"response\":{\"showCOPPA\":" + (underCoppa ? 1 : 0) + ",\"gdprVersion\":2,\"country\":\"US\"}}";
                } else if (path.endsWith("oauth/token/")) {
                    // The token is given a lifetime of 3600 seconds, and the refresh test relies
                    // on that number.
                    body = "{\"access_token\":\"token-1\",\"expires_in\":3600}";
                } else if (path.endsWith("/email/create/")) {
                    body = "{\"response\":{\"email\":\"parent@example.com\",\"token\":\"t1\"}}";
                } else if (path.endsWith("/email/check/")) {
                    // Reports token t1, the one the create answer handed out, as proceeded and
                    // valid, so the check confirms the consent.
                    body = "{\"response\":[{\"token\":\"t1\",\"proceeded\":1,\"isValid\":1}]}";
                }
                return new MockResponse.Builder().code(200).body(body).build();
            }
        });
        server.start();
        InternalMrgService.setAppContext(RuntimeEnvironment.getApplication());
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        service.setHost("http://localhost:" + server.getPort());
        service.storage.useHttps = false;
        MRGSGDPR.instance = null;
        MRGSCOPPA.instance = null;
        // The module is set up before the activity is built, so every test begins with a module
        // that is already set up.
        MRGSCOPPA.getInstance().setUp("1234", "secretvalue");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void adultPassesTheAgeGateAndIsNotAskedAgain() throws Exception {
        // show returns only the result holder; the flow's callback fills it in later.
        AtomicReference<MRGSCOPPAShowResult> result = show();
        WebView page = waitForPage("How old are you?");
        // The overAged query is the birthday page's answer for an adult.
        click(page, "about:blank?overAged=1");
        assertTrue(waitFor(() -> result.get() != null));
        assertEquals(MRGSCOPPAShowResult.Reason.USER_OVERAGED, result.get().getResultReason());
        // No dialog remains once the adult has passed.
        assertNull(dialog());

        // On the second run the remembered adult gets USER_OVERAGED with no page waited for and no
        // dialog shown.
        AtomicReference<MRGSCOPPAShowResult> again = show();
        assertTrue(waitFor(() -> again.get() != null));
        assertEquals(MRGSCOPPAShowResult.Reason.USER_OVERAGED, again.get().getResultReason());
        assertNull(dialog());
    }

    @Test
    public void parentsConsentByEmailAcceptsTheAgreement() throws Exception {
        AtomicReference<MRGSCOPPAShowResult> result = show();
        click(waitForPage("How old are you?"), "about:blank?underAged=1");
        // The address arrives percent-encoded, with %40 for @, and the next page shows it decoded.
        click(waitForPage("Enter your parent's e-mail"), "about:blank?parentEmail=parent%40example.com");
        WebView check = waitForPage("We sent a request to <b>parent@example.com</b>");
        // Sending the address first fetched an OAuth token with the app id as client_id, then
        // posted the address to the app's e-mail create endpoint.
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/oauth/token/") && r.contains("client_id=1234")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/api/1234/email/create/") && r.contains("parent@example.com")));

        // checkConfirm makes the SDK query the check endpoint with token t1; the valid answer ends
        // the flow as accepted.
        click(check, "about:blank?action=checkConfirm");
        assertTrue(waitFor(() -> result.get() != null));
        assertEquals(MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED, result.get().getResultReason());
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/api/1234/email/check/") && r.contains("t1")));
        assertNotNull(MRGSGDPR.getInstance().getAcceptedAgreement(activity));
        // An agreement accepted through a parent is stored with advertising not accepted.
        assertFalse(MRGSGDPR.getInstance().getAcceptedAgreement(activity).isAdvertisingAccepted());
    }

    @Test
    public void aTokenAboutToExpireIsRefreshedBeforeTheNextRequest() throws Exception {
        show();
        click(waitForPage("How old are you?"), "about:blank?underAged=1");
        click(waitForPage("Enter your parent's e-mail"), "about:blank?parentEmail=parent%40example.com");
        WebView check = waitForPage("We sent a request to <b>parent@example.com</b>");
        // Exactly one token request has been made up to this point.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("/oauth/token/")).count());

        // 200 s of the 3600 s token remain: the next request fetches a new one first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3400));
        // The check is the next request that needs a token. With 200 s of 3600 s left, a second
        // token request shows the refresh ran before it.
        click(check, "about:blank?action=checkConfirm");
        assertTrue(waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("/api/1234/email/check/"))));
        assertEquals(2, requests.stream().filter(r -> r.startsWith("/oauth/token/")).count());
    }

    @Test
    public void restrictedGateStopsAChildAndOnlyUsersUnderCoppaAreAsked() throws Exception {
        // With the restriction on, an under-aged answer leads to the restrict page instead of the
        // e-mail page.
        MRGSCOPPA.getInstance().getParameters().setRestrictEnabled(true);
        AtomicReference<MRGSCOPPAShowResult> result = show();
        click(waitForPage("How old are you?"), "about:blank?underAged=1");
        // back=1 returns to the birthday page, and the result stays null: the flow neither ends
        // nor lets the child through.
        click(waitForPage("The game is not available at your age."), "about:blank?back=1");
        waitForPage("How old are you?");
        assertNull(result.get());

        // outside the scope of COPPA no page is shown
        MRGSGDPR.instance = null;
        MRGSCOPPA.instance = null;
        // A fresh module, whose compliance request will see underCoppa set to false.
        MRGSCOPPA.getInstance().setUp("1234", "secretvalue");
        underCoppa = false;
        AtomicReference<MRGSCOPPAShowResult> outside = new AtomicReference<>();
        // No page is waited for here; the callback alone is expected to report
        // OUTSIDE_SCOPE_COPPA.
        MRGSCOPPA.getInstance().showCoppaFlowIfNeed(Robolectric.buildActivity(Activity.class).setup().get(),
                (r, e) -> outside.set(r));
        assertTrue(waitFor(() -> outside.get() != null));
        assertEquals(MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA, outside.get().getResultReason());
    }

    private AtomicReference<MRGSCOPPAShowResult> show() {
        AtomicReference<MRGSCOPPAShowResult> result = new AtomicReference<>();
        AtomicReference<MRGSError> error = new AtomicReference<>();
        MRGSCOPPA.getInstance().showCoppaFlowIfNeed(activity, (r, e) -> {
            result.set(r);
            error.set(e);
        });
        return result;
    }

    private Fragment dialog() {
        // Looks up the dialog on the platform fragment manager by its tag; null means no dialog is
        // shown.
        return activity.getFragmentManager().findFragmentByTag("MRGSCoppaDialog");
    }

    private WebView waitForPage(String text) throws InterruptedException {
        AtomicReference<WebView> found = new AtomicReference<>();
        assertTrue(text, waitFor(() -> {
            Fragment dialog = dialog();
            // Until the dialog and its view exist there is no WebView to inspect, so the condition
            // keeps failing.
            if (dialog == null || dialog.getView() == null) return false;
            WebView page = dialog.getView().findViewById(games.my.mrgs.gdpr.R.id.web_view);
            found.set(page);
            // Only the last HTML loaded with a base URL counts, so a page the flow has moved past
            // no longer matches.
            return shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(text);
        }));
        // Returns the WebView seen in the last successful check; the awaited text doubles as the
        // assertion's failure message.
        return found.get();
    }

    private static void click(WebView page, String url) {
        // Calling the client's shouldOverrideUrlLoading plays a tap on a link, and the URL's query
        // carries the page's answer.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        // 200 ms of main-looper time lets the SDK's posted reaction run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 16 ms looper time plus a 5 ms sleep, which is 6.4 s of looper time
        // and about 2 s of real waiting; the condition is checked once more after the last round.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }
}
