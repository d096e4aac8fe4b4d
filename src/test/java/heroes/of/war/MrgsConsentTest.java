/*
 * One Robolectric test that starts the game with MRGS, AppsFlyer and Didomi settings in system
 * properties, then accepts the GDPR agreement through its web page. It then records a consent
 * choice through Didomi and checks the TCF data that AppsFlyer is left with. Starting the game,
 * finding the agreement and the bounded step-waits all come from MrgsStartTest's static helpers.
 * Teardown clears each property the test set, the static activity slot and the backend.
 */
package heroes.of.war;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerProperties;
import com.evriren.AMTActivity;

import games.my.mrgs.analytics.internal.AnalyticsState;
import games.my.mrgs.gdpr.MRGSGDPR;

import io.didomi.sdk.Didomi;

import java.util.Collections;
import java.util.Set;

import mrgsbackend.MrgsBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import torberel.ComplianceController;

import static heroes.of.war.MrgsStartTest.agreement;
import static heroes.of.war.MrgsStartTest.findWebView;
import static heroes.of.war.MrgsStartTest.startGame;
import static heroes.of.war.MrgsStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent platform's choice reaches AppsFlyer: with MRGS on and AppsFlyer's start waiting for
 * the choice, a choice in the consent notice that declines ads is what AppsFlyer starts with.
 */
@RunWith(RobolectricTestRunner.class)
public class MrgsConsentTest {
    /**
     * Local MRGS server whose url becomes the MRGS host setting.
     */
    private MrgsBackend backend;

    @Test
    public void aChoiceThatDeclinesAdsReachesAppsFlyerBeforeItStarts() throws Exception {
        backend = new MrgsBackend(0);
        System.setProperty(MainActivity.MRGS_APP_ID, "1234");
        System.setProperty(MainActivity.MRGS_SECRET, "secretvalue");
        System.setProperty(MainActivity.MRGS_HOST, backend.url());
        System.setProperty(MainActivity.APPSFLYER_DEV_KEY, "af-dev-key");
        System.setProperty(MainActivity.DIDOMI_APP_KEY, "didomi-key");
        // All six properties are set before startProviders and the activity run; tearDown clears
        // each of them.
        System.setProperty(MainActivity.APPSFLYER_WAIT_FOR_TCF, "10");
        // Drops the static GDPR instance so this start gets a new one instead of one left by an
        // earlier test in the same JVM.
        MRGSGDPR.instance = null;
        // Providers start before the activity, as on a real app start, where content providers are
        // created before any activity.
        AppLauncher.Launch.startProviders(RuntimeEnvironment.getApplication());
        MainActivity activity = startGame();
        WebView page = findWebView(agreement(activity).getView());
        // Calls the agreement's WebViewClient directly, as the page would with a link whose query
        // carries checkboxAgree=1, which is the accept path.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "about:blank?checkboxAgree=1");
        // Once the agreement is accepted, the Didomi notice must become visible within waitFor's
        // 1000 steps.
        assertTrue(waitFor(activity, () -> Didomi.getInstance().isNoticeVisible()));

        // The two ads purposes are passed in the second set; these are the purposes the checks
        // below expect to find declined.
        Didomi.getInstance().setUserStatus(Set.of("cookies"), Set.of("create_ads_profile", "select_personalized_ads"),
                Collections.emptySet(), Set.of("google"));

        // AppsFlyer's start waited for the choice, then started reading the consent platform's TCF data
        assertTrue(waitFor(activity, () -> ComplianceController.getModule(AnalyticsState.class).startCalled));
        // AppsFlyer keeps this setting as the text "true", not as a boolean.
        assertEquals("true", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.ENABLE_TCF_DATA_COLLECTION));
        assertTrue(activity.getSharedPreferences("mrgservice.comon.analytics_shared_preferences", 0)
                .getString("tcfCache", "").contains("automatic"));
        // what it reads: GDPR applies, no consent to the ads profile and personalised ads (TCF purposes 3 and 4)
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals(1, tcf.getInt("IABTCF_gdprApplies", 0));
        // IABTCF_PurposeConsents holds one '0' or '1' per purpose, starting with purpose 1, so
        // substring(2, 4) covers purposes 3 and 4, and "00" means both are declined.
        assertEquals("00", tcf.getString("IABTCF_PurposeConsents", "").substring(2, 4));
    }

    @After
    public void tearDown() {
        for (String key : new String[]{MainActivity.MRGS_APP_ID, MainActivity.MRGS_SECRET, MainActivity.MRGS_HOST, MainActivity.APPSFLYER_DEV_KEY,
                MainActivity.DIDOMI_APP_KEY, MainActivity.APPSFLYER_WAIT_FOR_TCF})
            System.clearProperty(key);
        // Empties the shared slot that startGame's activity took.
        AMTActivity.activeInstance = null;
        backend.close();
    }
}
