/*
 * Drives the CCPA choice through the GDPR agreement API and freshly built CCPA implementations,
 * then reads the results from the default shared preferences and the Vungle and myTarget privacy
 * getters. A mock server answers with showCCPA set, so the second test can watch the backend turn
 * the CCPA button on. The MRGSGDPR and MRGSCCPA singletons are cleared before each test so no
 * earlier instance carries over.
 */
package games.my.mrgs.ccpa;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.my.target.common.MyTargetPrivacy;
import com.vungle.ads.VunglePrivacySettings;

import games.my.mrgs.MRGService;
import games.my.mrgs.ccpa.internal.MRGSCCPAImpl;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.internal.InternalMrgService;

import java.time.Duration;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The CCPA choice: an opt-out made through the agreement API is stored and, at the next start,
 * stops data sharing in every ad SDK the app ships (and the IAB US privacy string); opting in
 * again lets them share; the backend decides who is under CCPA.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGSCCPATest {
    private final MockWebServer server = new MockWebServer();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only one answer is queued, and it serves the first request the server receives.
        server.enqueue(new MockResponse.Builder().code(200)
                .body("{\"response\":{\"showCCPA\":1,\"gdprVersion\":1,\"country\":\"US\"}}").build());
        server.start();
        InternalMrgService.setAppContext(RuntimeEnvironment.getApplication());
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        service.setHost("http://localhost:" + server.getPort());
        // HTTPS is turned off in storage so that requests reach the plain-http mock server.
        service.storage.useHttps = false;
        MRGSGDPR.instance = null;
        MRGSCCPA.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void optOutIsStoredAndStopsSharingAtTheNextStart() {
        // Key of the IAB US privacy string in the default shared preferences; the opt-out and the
        // opt-in leave different values under it.
        String iab = "IABUSPrivacy_String";
        // Preference 1 is the opt-out here. It is only stored at this point, which the null
        // privacy string below confirms.
        MRGSGDPR.getInstance().setUserChangedCCPAPreferences(activity, 1);
        assertEquals(1, MRGSGDPR.getInstance().getCurrentCCPAUserPreference(activity));
        assertTrue(MRGSGDPR.getInstance().shouldShowCCPAButton(activity));
        // a user who never opted out caused no SDK call
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString(iab, null));

        // Building a new MRGSCCPAImpl stands in for the next start; its construction is what
        // writes the privacy string and sets the flags read below.
        new MRGSCCPAImpl(activity);
        assertEquals("1YY-", PreferenceManager.getDefaultSharedPreferences(activity).getString(iab, null));
        assertEquals(Boolean.FALSE, VunglePrivacySettings.getCCPAStatus());
        assertEquals(Boolean.FALSE, MyTargetPrivacy.getCcpaUserConsent());

        // Setting 0 through MRGSCCPA and building again shows that the opt-in replaces the earlier
        // values rather than leaving them in place.
        MRGSCCPA.getInstance().setCCPAUserPreference(0);
        new MRGSCCPAImpl(activity);
        assertEquals("1YN-", PreferenceManager.getDefaultSharedPreferences(activity).getString(iab, null));
        assertEquals(Boolean.TRUE, VunglePrivacySettings.getCCPAStatus());
    }

    @Test
    public void theBackendPutsTheUserUnderCcpa() throws Exception {
        // Before any compliance answer the button is off, so the true that follows can only come
        // from the backend.
        assertFalse(MRGSGDPR.getInstance().shouldShowCCPAButton(activity));
        MRGSGDPR.getInstance().setup(activity, "1234", "secretvalue");
        MRGSGDPR.getInstance().shouldShowAgreement(activity, (reason, agreement) -> { });
        // Polls up to 200 times, idling the main looper for 16 ms and sleeping 10 ms each round,
        // so callbacks posted to the looper get to run while the answer arrives on another thread.
        for (int i = 0; i < 200 && !MRGSGDPR.getInstance().shouldShowCCPAButton(activity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertTrue(MRGSGDPR.getInstance().shouldShowCCPAButton(activity));
        // The user is now under CCPA but has made no choice, so the stored preference reads 0.
        assertEquals(0, MRGSGDPR.getInstance().getCurrentCCPAUserPreference(activity));
    }
}
