package games.my.mrgs.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerConsent;

import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.ConsentStatus;
import games.my.mrgs.internal.InternalMrgService;

import java.time.Duration;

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

    @Test
    public void consentStatusesBecomeAppsFlyersConsent() {
        InternalMrgService.setAppContext(app);
        TcfConsentStore store = new TcfConsentStore(app);

        waitingManager().onConsentStatusChanged(ConsentStatus.NOT_TCF_COUNTRY);
        afterTheWait();
        assertEquals(TCFType.MANUAL, store.getTcfType());
        assertEquals(AppsFlyerConsent.forNonGDPRUser(), store.getConsent());

        clear();
        waitingManager().onConsentStatusChanged(ConsentStatus.TIMEOUT);
        assertEquals(AppsFlyerConsent.forGDPRUser(false, false), store.getConsent());

        clear();
        AppsFlyerManager manager = waitingManager();
        manager.onConsentStatusChanged(ConsentStatus.FINISHED);
        afterTheWait();
        assertEquals(TCFType.AUTOMATIC, store.getTcfType());
        // a later timeout keeps the choice made
        manager.onConsentStatusChanged(ConsentStatus.TIMEOUT);
        assertEquals(TCFType.AUTOMATIC, store.getTcfType());
    }

    private AppsFlyerManager waitingManager() {
        MRGSAppsFlyerParams params = MRGSAppsFlyerParams.init("af-dev-key");
        params.setWaitForTCF(5);
        AppsFlyerManager manager = new AppsFlyerManager();
        manager.init2(app, params, false);
        return manager;
    }

    /** Past the 5 s wait: had the status not ended it, its timeout would store a denied consent. */
    private static void afterTheWait() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private void clear() {
        app.getSharedPreferences("mrgservice.comon.analytics_shared_preferences", 0).edit().clear().commit();
    }
}
