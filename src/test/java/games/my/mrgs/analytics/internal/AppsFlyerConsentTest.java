package games.my.mrgs.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerConsent;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.ConsentStatus;
import games.my.mrgs.internal.ConsentStatusTracker;
import games.my.mrgs.internal.InternalMrgService;

import java.time.Duration;
import java.util.Objects;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consent status that the consent platform reports, as AppsFlyer's start waiting for it takes
 * it: collected -> the platform's TCF data; outside the TCF countries -> a non-GDPR consent; no
 * answer in time -> denied, unless a choice is kept from before. The wait ends with the status.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TcfConsentStore store = new TcfConsentStore(app);

    @Test
    public void consentStatusesBecomeAppsFlyersConsent() throws Exception {
        InternalMrgService.setAppContext(app);

        startWaitingFor(ConsentStatus.NOT_TCF_COUNTRY);
        awaitEquals(AppsFlyerConsent.forNonGDPRUser(), store::getConsent);
        Thread.sleep(500); // the consumer stores the consent first, then stops the wait
        // past the 5 s wait: had the status not ended it, its timeout would store a denied consent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(AppsFlyerConsent.forNonGDPRUser(), store.getConsent());
        assertEquals(TCFType.MANUAL, store.getTcfType());

        startWaitingFor(ConsentStatus.TIMEOUT);
        awaitEquals(AppsFlyerConsent.forGDPRUser(false, false), store::getConsent);

        startWaitingFor(ConsentStatus.FINISHED);
        awaitEquals(TCFType.AUTOMATIC, store::getTcfType);
        // a later timeout keeps the choice made
        ConsentStatusTracker.Reporter.report(ConsentStatus.TIMEOUT);
        Thread.sleep(300);
        assertEquals(TCFType.AUTOMATIC, store.getTcfType());
    }

    /** A new start of AppsFlyer that waits 5 s for the consent platform, which reports status. */
    private void startWaitingFor(ConsentStatus status) {
        app.getSharedPreferences("mrgservice.comon.analytics_shared_preferences", 0).edit().clear().commit();
        ConsentStatusTracker.Reporter.report(status);
        MRGSAppsFlyerParams params = MRGSAppsFlyerParams.init("af-dev-key");
        params.setWaitForTCF(5);
        new AppsFlyerManager().init2(app, params, false);
    }

    private static <T> void awaitEquals(T expected, Supplier<T> actual) throws InterruptedException {
        for (int i = 0; i < 200 && !Objects.equals(expected, actual.get()); i++) Thread.sleep(10);
        assertEquals(expected, actual.get());
    }
}
