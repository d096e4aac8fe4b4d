/*
 * Each test starts a fresh TestBackend and points the launcher's backend check at it through
 * system properties. It then launches an activity with Robolectric and steps the game host until
 * the launch reports complete. Events are sent through AMTRoot's static entry points or the
 * AnalyticsCenter. The checks read the static queues on ByteBrewSdk, AppEventsLogger and
 * FirebaseCrashlytics. setUp empties those queues, and tearDown resets the other static state a
 * test can leave behind: system properties, the consent flags and callback, and
 * AMTActivity.activeInstance.
 */
package com.evriren.analytics;

import android.util.Base64;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.TestBackend;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import bytebrew.ByteBrewSdk;
import heroes.of.war.GameHost;
import heroes.of.war.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The engine's analytics calls through the launcher's AnalyticsCenter reach the providers, crash
 * log and consent that the launcher hands on; the backends are the SDKs offline or their
 * stand-ins, whose queued events are read here.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private TestBackend backend;
    private MainActivity activity;

    /** The launcher with a consent provider that answers when the test says so. */
    public static class ConsentingActivity extends MainActivity {
        /**
         * Static because getConsentProvider builds a new IConsent on every call, and every
         * instance must see the flags a test adds just before running the callback.
         */
        static final Set<IConsent.ConsentFlag> flags = EnumSet.noneOf(IConsent.ConsentFlag.class);
        /**
         * Holds the callback the launcher passes to init. It stays null until init runs, and
         * running it is how a test gives the consent answer.
         */
        static Runnable answer = null;

        @Override
        public IConsent getConsentProvider() {
            return new IConsent() {
                public void init(Runnable callback) { answer = callback; }
                public void destroy() {}
                public Set<String> getEnabledVendorIds() { return Collections.emptySet(); }
                // Flags absent from the set read as false, so with the set empty nothing is
                // reported as required or accepted.
                public boolean getFlagValue(ConsentFlag flag) { return flags.contains(flag); }
                public boolean showPreferences() { return false; }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server listens on a free loopback port chosen at start, so BACKEND_CHECK_URL can
        // only be set after construction, from url().
        backend = new TestBackend();
        System.setProperty(MainActivity.BACKEND_CHECK_URL, backend.url());
        System.setProperty(MainActivity.BYTEBREW_GAME_ID, "game");
        System.setProperty(MainActivity.BYTEBREW_KEY, "key");
        // These queues are static, so they are emptied here to keep each test's equality checks to
        // its own events.
        ByteBrewSdk.queued.clear();
        AppEventsLogger.queued.clear();
        FirebaseCrashlytics.getInstance().logs.clear();
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty(MainActivity.BACKEND_CHECK_URL);
        System.clearProperty(MainActivity.BYTEBREW_GAME_ID);
        System.clearProperty(MainActivity.BYTEBREW_KEY);
        ConsentingActivity.answer = null;
        ConsentingActivity.flags.clear();
        // Resets the static activity reference so the next test's launch does not see this test's
        // activity.
        AMTActivity.activeInstance = null;
    }

    /**
     * setup() takes the activity through create, start and resume. gles3 is then called on it
     * before up to 400 frames are stepped.
     */
    private void launch(Class<? extends MainActivity> launcher) throws InterruptedException {
        activity = Robolectric.buildActivity(launcher).setup().get();
        GameHost.gles3(activity);
        step(400);
    }

    private void step(int steps) throws InterruptedException {
        // The loop ends early once the launch reports complete. The extra step after it runs
        // whether the loop ended early, ran all its steps, or never ran. A launch held at consent
        // simply uses all the steps and returns without failing.
        for (int i = 0; i < steps && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        GameHost.step(activity);
    }

    /**
     * Steps a frame, then scans a copy of the whole "engine" tag log, for at most 100 frames.
     * Because the whole log is searched, a matching line logged earlier in the test is returned as
     * well.
     */
    private String engineGets(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            GameHost.step(activity);
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("engine")))
                if (item.msg.startsWith(prefix)) return item.msg;
        }
        throw new AssertionError("the engine got no " + prefix);
    }

    @Test
    public void launcherHandsOnProvidersCrashLogAndConsent() throws Exception {
        launch(MainActivity.class);
        AnalyticsCenter analytics = activity.getAnalytics();
        assertTrue(activity.isLaunchComplete());
        // With only the default properties there are three providers. MRGS is not among them
        // because its app id and secret are unset; the MRGS test below gets four.
        assertEquals(3, analytics.providers.length);
        for (IAnalytics.Type type : new IAnalytics.Type[]{IAnalytics.Type.Firebase, IAnalytics.Type.Facebook, IAnalytics.Type.ByteBrew})
            assertEquals(type, analytics.findService(type).getType());
        // The launch writes its step names to the crash log, so one of them is expected there
        // after launch.
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("launch_step_init_ads"));
    }

    @Test
    public void engineEventsReachTheCrashLogAndTheTypedProvider() throws Exception {
        launch(MainActivity.class);
        AMTRoot.crashlyticsLogMessage("battle started");
        // The Type ordinal picks the provider. "level|3" is passed as the parameter string, while
        // the Facebook queue is expected to hold only the event name.
        AMTRoot.analyticsLogEvent(IAnalytics.Type.Facebook.ordinal(), "level_up", "level|3");

        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("battle started"));
        assertEquals(List.of("level_up"), AppEventsLogger.queued);
    }

    @Test
    public void purchaseRevenueReachesTheTypedProvider() throws Exception {
        launch(MainActivity.class);
        // The receipt is three parts joined by '|': the base64 of the purchase JSON "{}", the
        // base64 of the signature text, and a token. The ByteBrew call below with "no-receipt"
        // never reaches the queue, so ByteBrew takes revenue only with a receipt of this shape.
        String receipt = Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP) + "|"
                + Base64.encodeToString("signature".getBytes(), Base64.NO_WRAP) + "|token";
        activity.getAnalytics().logTypedRevenue(IAnalytics.Type.ByteBrew.ordinal(), "google", "gold_100", 0.99, "order-1", receipt);
        activity.getAnalytics().logTypedRevenue(IAnalytics.Type.ByteBrew.ordinal(), "google", "gold_200", 1.99, "order-2", "no-receipt");
        activity.getAnalytics().logTypedRevenue(IAnalytics.Type.Facebook.ordinal(), "google", "gold_100", 0.99, "order-1", receipt);

        // "google" comes out as "Google Play Store", the currency as USD and the category as
        // Currencies. Only the first ByteBrew call is queued.
        assertEquals(List.of("purchase|Google Play Store|USD|0.99|gold_100|Currencies"), ByteBrewSdk.queued);
        // Facebook gets the same purchase as value, currency and content id parameters on its
        // purchase event.
        assertEquals(List.of("fb_mobile_purchase|_valueToSum=0.99,fb_currency=USD,fb_content_id=gold_100"), AppEventsLogger.queued);
    }

    @Test
    public void userIdAndPropertiesReachTheCrashLog() throws Exception {
        launch(MainActivity.class);
        // The user id is expected to reach the crash log's user id.
        activity.getAnalytics().setUserId("42");
        // a malformed session timeout fails inside the provider and is logged, not thrown
        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "amt_session_timeout_ms", "soon");
        // Sent after the failing timeout call, this key still reaches the crash log's custom keys,
        // so the earlier failure did not stop later calls.
        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "amt_account_id", "42");

        assertEquals("42", FirebaseCrashlytics.getInstance().userId);
        assertEquals("42", FirebaseCrashlytics.getInstance().customKeys.get("amt_account_id"));
    }

    @Test
    public void consentIsAskedBeforeAnalyticsAndAdsStart() throws Exception {
        launch(ConsentingActivity.class);
        // The launch stops at consent until the init callback runs, so 400 frames are not enough
        // to complete it and no provider exists yet.
        assertFalse(activity.isLaunchComplete());
        assertEquals(0, activity.getAnalytics().providers.length);
        // Sent while no provider exists. The empty Facebook queue checked after consent shows the
        // event is dropped, not held for later.
        AMTRoot.analyticsLogEvent(IAnalytics.Type.Facebook.ordinal(), "before_consent", "");

        ConsentingActivity.flags.add(IConsent.ConsentFlag.IsConsentRequired);
        ConsentingActivity.flags.add(IConsent.ConsentFlag.HasAcceptedPersonalizedAdvertising);
        // Runs the saved init callback on the UI thread with the flags set just above. step then
        // lets the launch carry on to completion.
        activity.runOnUiThread(ConsentingActivity.answer);
        step(400);

        assertTrue(activity.isLaunchComplete());
        assertEquals(3, activity.getAnalytics().providers.length);
        assertTrue(AppEventsLogger.queued.isEmpty());
        // The accepted personalized advertising flag is passed on to AppLovin's privacy settings
        // as user consent.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity));
    }

    @Test
    public void conversionDataWaitsForTheInstallIdThenReachesTheEngine() throws Exception {
        launch(MainActivity.class);
        AnalyticsCenter analytics = activity.getAnalytics();
        // Before an install id is known, the report is held in pendingConversions rather than
        // sent.
        analytics.reportConversionData(IAnalytics.ConversionDataType.AFOrganic, "{\"af_status\":\"Organic\"}");
        assertEquals(1, analytics.pendingConversions.size());

        analytics.setInstallId(42);
        // Setting the install id releases the held report. The engine logs it with type 2, install
        // 42 and the raw JSON, and the pending list is then empty.
        assertEquals("conversion data 2 for install 42: {\"af_status\":\"Organic\"}", engineGets("conversion data"));
        assertTrue(analytics.pendingConversions.isEmpty());
        // without the MRGS settings the MRGS provider is left out: no invite link request is made
        assertFalse(analytics.sendMrgsEvent("{}", 5));
    }

    @Test
    public void providerThatFailsToStartIsLoggedAndTheOthersGoOn() throws Exception {
        // Without the ByteBrew game id that provider fails to start. The launch still completes,
        // ByteBrew revenue is not queued, and Facebook events still are.
        System.clearProperty(MainActivity.BYTEBREW_GAME_ID);
        launch(MainActivity.class);
        assertTrue(activity.isLaunchComplete());
        activity.getAnalytics().logRevenue(IAnalytics.Type.ByteBrew, true, "AdAppLovin", "inter-1", 0.02);
        AMTRoot.analyticsLogEvent(IAnalytics.Type.Facebook.ordinal(), "level_up", "");

        assertTrue(ByteBrewSdk.queued.isEmpty());
        assertEquals(List.of("level_up"), AppEventsLogger.queued);
    }

    @Test
    public void mrgsProviderJoinsWithItsSettingsAndAnswersInviteLinks() throws Exception {
        System.setProperty(MainActivity.MRGS_APP_ID, "1234");
        System.setProperty(MainActivity.MRGS_SECRET, "secretvalue");
        System.setProperty(MainActivity.APPSFLYER_DEV_KEY, "af-dev-key");
        try {
            // the process start runs the SDK's manifest provider first
            Robolectric.setupContentProvider(games.my.mrgs.internal.MRGSInitProvider.class);
            // the MRGS consent comes first: this user accepted the agreement at an earlier start
            games.my.mrgs.gdpr.MRGSGDPR.getInstance().setUserHasAcceptedAgreement(
                    org.robolectric.RuntimeEnvironment.getApplication(), true, true, "1234");
            // The MRGS properties, the init provider and the stored agreement together let the
            // launch add MRGS as a fourth provider and initialise the MRGS service.
            launch(MainActivity.class);
            AnalyticsCenter analytics = activity.getAnalytics();
            assertEquals(4, analytics.providers.length);
            assertEquals(IAnalytics.Type.MRGS, analytics.findService(IAnalytics.Type.MRGS).getType());
            assertTrue(games.my.mrgs.MRGService.getInstance().isInitialized());
            // With MRGS present, sendMrgsEvent returns true, unlike the false in the conversion
            // test where MRGS is absent.
            assertTrue(analytics.sendMrgsEvent("{\"channel\":\"clan\"}", 5));
        } finally {
            // Cleared in finally, so a failed assertion does not leave MRGS settings behind for
            // later tests.
            System.clearProperty(MainActivity.MRGS_APP_ID);
            System.clearProperty(MainActivity.MRGS_SECRET);
            System.clearProperty(MainActivity.APPSFLYER_DEV_KEY);
        }
    }
}
