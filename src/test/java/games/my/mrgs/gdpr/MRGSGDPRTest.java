/*
 * Checks the show reason MRGSGDPR gives across simulated app starts. The mock server wraps
 * whatever JSON the compliance field holds in a response object, and startAndAsk rebuilds the GDPR
 * singleton, sets it up, applies the EU-only switch and waits for shouldShowAgreement's reason.
 * Acceptances stored through onAgreementAccepted persist between these starts, so each step in a
 * test depends on the ones before it. A last test opens a policy link and checks the in-app
 * browser activity that results.
 */
package games.my.mrgs.gdpr;

import android.app.Activity;
import android.os.Looper;

import games.my.mrgs.MRGService;
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity;
import games.my.mrgs.internal.InternalMrgService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Whether and why the agreement is shown, from the backend's compliance answer and the stored
 * acceptance: first time, a new version, a new publisher, nothing new, and users outside the EU.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGSGDPRTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the dispatcher thread reads what the test thread writes. It holds the inner
     * JSON of the compliance response and is changed between starts.
     */
    private volatile String compliance;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the compliance endpoint gets the configured answer; every other path gets
                // an empty object.
                String body = request.getUrl().encodedPath().endsWith("projectComplianceInfo.php")
                        ? "{\"response\":" + compliance + "}" : "{}";
                return new MockResponse.Builder().code(200).body(body).build();
            }
        });
        server.start();
        InternalMrgService.setAppContext(RuntimeEnvironment.getApplication());
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        service.setHost("http://localhost:" + server.getPort());
        service.storage.useHttps = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void newVersionsAndPublishersAreShownUntilAccepted() throws Exception {
        compliance = "{\"showGDPR\":1,\"gdprVersion\":1,\"newPublisher\":\"Studio\"}";
        // With no stored acceptance, version 1 is reported as INITIAL.
        assertEquals(MRGSGDPRShowReason.INITIAL, startAndAsk(true));
        // Accepting records version 1, after which the same answer needs no dialog.
        MRGSGDPR.getInstance().onAgreementAccepted(activity, true);
        assertEquals(1, MRGSGDPR.getInstance().getAcceptedAgreement(activity).getVersion());
        assertEquals(MRGSGDPRShowReason.NONE, startAndAsk(true));

        compliance = "{\"showGDPR\":1,\"gdprVersion\":2,\"newPublisher\":\"Studio\"}";
        // Version 2 above the accepted 1 gives VERSION_UPDATE. Accepting it with false stores
        // version 2 together with the publisher from the answer.
        assertEquals(MRGSGDPRShowReason.VERSION_UPDATE, startAndAsk(true));
        MRGSGDPR.getInstance().onAgreementAccepted(activity, false);
        MRGSGDPRAcceptedAgreement accepted = MRGSGDPR.getInstance().getAcceptedAgreement(activity);
        assertEquals(2, accepted.getVersion());
        assertEquals("Studio", accepted.getPublisher());

        // Here the publisher changes from Studio to Other while changingGdprVersion equals
        // gdprVersion 3, and the reason reported is PUBLISHER_UPDATE, not VERSION_UPDATE.
        compliance = "{\"showGDPR\":1,\"gdprVersion\":3,\"changingGdprVersion\":3,\"newPublisher\":\"Other\"}";
        assertEquals(MRGSGDPRShowReason.PUBLISHER_UPDATE, startAndAsk(true));

        // an agreement with nothing new needs no dialog and says so
        compliance = "{\"showGDPR\":1,\"gdprVersion\":2,\"newPublisher\":\"Studio\"}";
        // Version 2 and Studio match the stored acceptance. This fresh start is the one
        // showAgreement then works on.
        startAndAsk(true);
        AtomicReference<MRGSGDRPShowResult> result = new AtomicReference<>();
        MRGSGDPR.getInstance().showAgreement(activity, (r, e) -> result.set(r));
        assertTrue(waitFor(() -> result.get() != null));
        assertEquals(MRGSGDRPShowResult.Reason.NO_AGREEMENT_UPDATES, result.get().getReason());
    }

    @Test
    public void onlyUsersUnderGdprAreAskedWhenLimitedToTheEu() throws Exception {
        // With neither showGDPR nor showPIPA set and the EU limit on, nothing is shown, and
        // showAgreement answers NOT_COMPLIANT.
        compliance = "{\"showGDPR\":0,\"showPIPA\":0,\"gdprVersion\":1}";
        assertEquals(MRGSGDPRShowReason.NONE, startAndAsk(true));
        AtomicReference<MRGSGDRPShowResult> result = new AtomicReference<>();
        MRGSGDPR.getInstance().showAgreement(activity, (r, e) -> result.set(r));
        assertTrue(waitFor(() -> result.get() != null));
        assertEquals(MRGSGDRPShowResult.Reason.NOT_COMPLIANT, result.get().getReason());

        // The same answer with the EU limit off gives INITIAL.
        assertEquals(MRGSGDPRShowReason.INITIAL, startAndAsk(false));
        // showPIPA alone is enough for the agreement to be shown under the EU limit.
        compliance = "{\"showPIPA\":1,\"gdprVersion\":1}";
        assertEquals(MRGSGDPRShowReason.INITIAL, startAndAsk(true));
    }

    @Test
    public void agreementDateIsTheServersDateNotItsVersion() throws Exception {
        // getAgreementTime must return the gdprDate value unchanged, not anything taken from
        // gdprVersion.
        compliance = "{\"showGDPR\":1,\"gdprVersion\":2,\"gdprDate\":1591736400,\"newPublisher\":\"Studio\"}";
        startAndAsk(true);
        assertEquals(1591736400, MRGSGDPR.getInstance().getAgreementTime(activity));
    }

    @Test
    public void policyLinksOpenInTheInAppBrowser() {
        // openLinkInWebView starts an activity instead of loading the page itself. Robolectric
        // records the intent rather than launching it, so the test builds the activity from that
        // intent.
        MRGSGDPR.getInstance().openLinkInWebView(activity, "Privacy", "https://sdk.example/pub/privacy.php");
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MRGSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        MRGSWebViewActivity browser = Robolectric.buildActivity(MRGSWebViewActivity.class, intent).setup().get();
        android.webkit.WebView page = browser.findViewById(R.id.mrgs_web_view);
        assertEquals("https://sdk.example/pub/privacy.php", shadowOf(page).getLastLoadedUrl());
        // The title passed in becomes the action bar title.
        assertEquals("Privacy", browser.getSupportActionBar().getTitle());
    }

    /** A new start of the app: the agreement module set up again and asked whether to show. */
    private MRGSGDPRShowReason startAndAsk(boolean onlyEU) throws InterruptedException {
        // Clearing the instance stands for a new process, so the agreement module is set up again
        // from nothing.
        MRGSGDPR.instance = null;
        MRGSGDPR.getInstance().setup(activity, "1234", "secretvalue");
        // The EU limit is applied before shouldShowAgreement is asked, so it takes part in this
        // start's reason.
        MRGSGDPR.getInstance().onlyEU(onlyEU);
        AtomicReference<MRGSGDPRShowReason> reason = new AtomicReference<>();
        MRGSGDPR.getInstance().shouldShowAgreement(activity, (r, agreement) -> reason.set(r));
        // waitFor fails the test if no reason arrives within its rounds.
        assertTrue(waitFor(() -> reason.get() != null));
        assertNotNull(reason.get());
        return reason.get();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 16 ms looper time plus a 5 ms sleep, with one last check after the
        // loop.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }
}
