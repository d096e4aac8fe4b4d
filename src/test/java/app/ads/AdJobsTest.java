/*
 * Robolectric tests that launch MainActivity against a local TestBackend and then drive the
 * AppLovin ad service through the activity's AdController. Each test checks two things: the lines
 * the engine writes under the "engine" log tag, and the events waiting in ByteBrewSdk.queued.
 * setUp sets the system properties, builds the activity and steps GameHost until launch completes,
 * so it must finish before any test body runs. tearDown undoes all of this, including the static
 * AMTActivity.activeInstance, so each test starts from a fresh launch.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.evriren.AMTActivity;
import com.evriren.TestBackend;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdVideoType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import applovin.AppLovinAdapter;
import bytebrew.ByteBrewSdk;
import heroes.of.war.AdAppLovinImplementation_ww2;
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
 * The engine's ad calls through the launcher's AdController reach the AppLovin service that the
 * launcher's factory builds, on the AppLovin stand-in (stubs/java/com/applovin: test ads, or no fill
 * by its setting); what reaches the engine stand-in is read from its log.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * The controller takes plain ints, so enum ordinals are passed in place of the enums.
     */
    private static final int APPLOVIN = AdServiceType.asAppLovin.ordinal();
    private static final int REWARDED = AdVideoType.avtRewarded.ordinal();
    private static final int INTERSTITIAL = AdVideoType.avtInterstitial.ordinal();
    /**
     * Set only by noFillIsReportedToTheEngine and cleared in tearDown for every test.
     */
    private static final String NO_FILL = "heroes.of.war.applovin_no_fill";

    private TestBackend backend;
    private MainActivity activity;
    private AdController ads;
    private AppLovinAdapter service;

    @Before
    public void setUp() throws Exception {
        // The backend and properties are set before the activity is built, so they are in place
        // throughout its setup.
        backend = new TestBackend();
        System.setProperty(MainActivity.BACKEND_CHECK_URL, backend.url());
        System.setProperty(MainActivity.BYTEBREW_GAME_ID, "game");
        System.setProperty(MainActivity.BYTEBREW_KEY, "key");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        // Stops after 400 steps even if launch has not completed; it does not fail here, so later
        // lookups are where such a case would show.
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        ads = activity.getAdsHelper();
        // The cast requires the APPLOVIN service to be an AppLovinAdapter; any other type fails
        // setUp with a ClassCastException.
        service = (AppLovinAdapter) ads.findService(APPLOVIN);
        // The queue is static and may already hold launch events, so it is cleared for each test
        // to compare against exactly its own events.
        ByteBrewSdk.queued.clear();
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty(MainActivity.BACKEND_CHECK_URL);
        System.clearProperty(MainActivity.BYTEBREW_GAME_ID);
        System.clearProperty(MainActivity.BYTEBREW_KEY);
        System.clearProperty(NO_FILL);
        AMTActivity.activeInstance = null;
    }

    /** An ad network's object, answering the named getters. */
    @SuppressWarnings("unchecked")
    private static <T> T network(Class<T> type, Map<String, Object> answers) {
        // The proxy matches methods by name only, so overloads share one answer; unnamed getters
        // fall back to "", 0L, 0, 0.0 or null by return type.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    // The answers map is checked first, so a named getter returns its given value
                    // whatever its return type.
                    if (answers.containsKey(m.getName())) return answers.get(m.getName());
                    if (r == String.class) return "";
                    if (r == long.class) return 0L;
                    if (r == int.class) return 0;
                    return r == double.class ? (Object) 0.0 : null;
                });
    }

    /** Steps the display until the engine has logged a line starting with prefix; returns it. */
    private String engineGets(String prefix) throws InterruptedException {
        // Allows up to 100 display steps; a copy of the log is read each time so lines logged
        // during the scan can't disturb the loop.
        for (int i = 0; i < 100; i++) {
            GameHost.step(activity);
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("engine")))
                if (item.msg.startsWith(prefix)) return item.msg;
        }
        // The failure message carries the whole engine log, to show what did arrive.
        throw new AssertionError("the engine got no " + prefix + ": " + engineLog());
    }

    private List<String> engineLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("engine"))) lines.add(item.msg);
        return lines;
    }

    @Test
    public void rewardedAdIsPreparedAndItsRewardAndRevenueReachTheEngineAndByteBrew() throws Exception {
        assertTrue(service instanceof AdAppLovinImplementation_ww2);
        ads.requestAd(APPLOVIN, "rewarded-1", 7, REWARDED);
        // The request id 7 comes back in the engine line; the final field is 1 here and 0 in the
        // no-fill test.
        assertEquals("ad prepared 7: service 4 unit rewarded-1 video 1", engineGets("ad prepared 7"));
        assertTrue(ads.isAdReady(APPLOVIN, "rewarded-1", REWARDED));

        ads.startReward(APPLOVIN, "rewarded-1", 9, REWARDED);
        assertEquals("ad reward 9: service 4 code 1 amount 0.02", engineGets("ad reward 9"));
        // The same 0.02 revenue appears both as the engine's amount and in the ByteBrew event
        // line.
        assertEquals(List.of("ad|Reward|AdAppLovin|rewarded-1|0.02"), ByteBrewSdk.queued);
        // Showing the ad uses it up, so the unit is no longer ready.
        assertFalse(ads.isAdReady(APPLOVIN, "rewarded-1", REWARDED));
    }

    @Test
    public void noFillIsReportedToTheEngine() throws Exception {
        // Set after launch, just before this one request.
        System.setProperty(NO_FILL, "true");
        ads.requestAd(APPLOVIN, "rewarded-2", 8, REWARDED);
        assertEquals("ad prepared 8: service 4 unit rewarded-2 video 0", engineGets("ad prepared 8"));
    }

    @Test
    public void rewardWithoutAnAdToShowAnswersTheEngineAtOnce() throws Exception {
        // Nothing was requested in this test, so no ad is loaded.
        assertFalse(ads.isAdReady(APPLOVIN, "rewarded-1", REWARDED));
        ads.startReward(APPLOVIN, "rewarded-1", 9, REWARDED);
        assertEquals("ad reward 9: service 4 code 0 amount 0", engineGets("ad reward 9"));
    }

    @Test
    public void rewardIsNotGrantedWhenTheAdIsClosedEarly() throws Exception {
        // The ad reports 0.02 revenue, yet the engine gets amount 0 and ByteBrew gets nothing,
        // because it was hidden without a reward.
        MaxAd shown = network(MaxAd.class, Map.of("getAdUnitId", "rewarded-1", "getFormat", MaxAdFormat.REWARDED,
                "getRevenue", 0.02, "getRevenuePrecision", "exact"));
        service.onAdDisplayed(shown);
        service.onAdHidden(shown);
        // No startReward call set an id, so the line carries id 0 and the prefix omits it.
        assertEquals("ad reward 0: service 4 code 0 amount 0", engineGets("ad reward"));
        assertTrue(ByteBrewSdk.queued.isEmpty());
    }

    @Test
    public void interstitialIsShownOnceLoadedAndItsDisplayCountsAsItsReward() throws Exception {
        ads.requestAd(APPLOVIN, "inter-1", 11, INTERSTITIAL);
        assertEquals("ad prepared 11: service 4 unit inter-1 video 1", engineGets("ad prepared 11"));
        ads.startReward(APPLOVIN, "inter-1", 12, INTERSTITIAL);
        assertEquals("ad reward 12: service 4 code 1 amount 0.02", engineGets("ad reward 12"));
        assertEquals(List.of("ad|Interstitial|AdAppLovin|inter-1|0.02"), ByteBrewSdk.queued);
        // Once displayed, the interstitial can't be shown a second time.
        assertFalse(service.showAd("inter-1", AdVideoType.avtInterstitial));
    }

    @Test
    public void bannerIsShownInTheMainLayoutAndRemoved() {
        // Counted first, because launch may already have added views to the layout.
        int views = activity.getMainLayout().getChildCount();
        ads.requestShow(APPLOVIN, "banner-1");
        ads.requestShow(APPLOVIN, "banner-2");
        assertEquals(views + 2, activity.getMainLayout().getChildCount());
        assertEquals("banner-1", service.findBanner("banner-1").getAdUnitId());

        // A unit id removes that banner; the empty id removes every banner view.
        ads.requestLoad(APPLOVIN, "banner-1");
        assertEquals(null, service.findBanner("banner-1"));
        ads.requestLoad(APPLOVIN, "");
        assertTrue(service.bannerViews.isEmpty());
    }
}
