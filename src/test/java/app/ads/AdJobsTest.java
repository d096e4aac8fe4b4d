package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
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
 * launcher's factory builds (the real SDK, offline). The SDK's answers from the ad network (load
 * result, display, reward, hide) are played by the test through the service's SDK listener; what
 * reaches the engine stand-in is read from its log.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private static final int APPLOVIN = AdServiceType.asAppLovin.ordinal();
    private static final int REWARDED = AdVideoType.avtRewarded.ordinal();
    private static final int INTERSTITIAL = AdVideoType.avtInterstitial.ordinal();

    private TestBackend backend;
    private MainActivity activity;
    private AdController ads;
    private AppLovinAdapter service;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        System.setProperty(MainActivity.BACKEND_CHECK_URL, backend.url());
        System.setProperty(MainActivity.BYTEBREW_GAME_ID, "game");
        System.setProperty(MainActivity.BYTEBREW_KEY, "key");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        ads = activity.getAdsHelper();
        service = (AppLovinAdapter) ads.findService(APPLOVIN);
        service.onSdkInitialized(null);
        ByteBrewSdk.queued.clear();
    }

    @After
    public void tearDown() {
        backend.close();
        System.clearProperty(MainActivity.BACKEND_CHECK_URL);
        System.clearProperty(MainActivity.BYTEBREW_GAME_ID);
        System.clearProperty(MainActivity.BYTEBREW_KEY);
        AMTActivity.activeInstance = null;
    }

    /** An ad network's object, answering the named getters. */
    @SuppressWarnings("unchecked")
    private static <T> T network(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    if (answers.containsKey(m.getName())) return answers.get(m.getName());
                    if (r == String.class) return "";
                    if (r == long.class) return 0L;
                    if (r == int.class) return 0;
                    return r == double.class ? (Object) 0.0 : null;
                });
    }

    private static MaxAd ad(String unit, MaxAdFormat format) {
        return network(MaxAd.class, Map.of("getAdUnitId", unit, "getFormat", format, "getNetworkName", "TestNetwork",
                "getRevenue", 0.02, "getRevenuePrecision", "exact"));
    }

    /** Steps the display until the engine has logged a line starting with prefix; returns it. */
    private String engineGets(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            GameHost.step(activity);
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("engine")))
                if (item.msg.startsWith(prefix)) return item.msg;
        }
        throw new AssertionError("the engine got no " + prefix + ": " + engineLog());
    }

    private List<String> engineLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("engine"))) lines.add(item.msg);
        return lines;
    }

    @Test
    public void launcherBuildsTheAppLovinServiceOfTheGameConfiguration() {
        assertTrue(ads.findService(APPLOVIN) instanceof AdAppLovinImplementation_ww2);
        assertEquals(null, ads.findService(AdServiceType.asAdMob.ordinal()));
    }

    @Test
    public void preparedRewardedAdAndNoFillReachTheEngine() throws Exception {
        ads.requestAd(APPLOVIN, "rewarded-1", 7, REWARDED);
        service.onAdLoaded(ad("rewarded-1", MaxAdFormat.REWARDED));
        assertEquals("ad prepared 7: service 4 unit rewarded-1 video 1", engineGets("ad prepared 7"));

        ads.requestAd(APPLOVIN, "rewarded-2", 8, REWARDED);
        service.onAdLoadFailed("rewarded-2", network(MaxError.class, Map.of("getCode", 204, "getMessage", "No Fill")));
        assertEquals("ad prepared 8: service 4 unit rewarded-2 video 0", engineGets("ad prepared 8"));
    }

    @Test
    public void rewardOfAWatchedAdReachesTheEngineAndItsRevenueByteBrew() throws Exception {
        MaxAd shown = ad("rewarded-1", MaxAdFormat.REWARDED);
        service.onAdDisplayed(shown);
        service.onUserRewarded(shown, null);
        service.onAdHidden(shown);
        assertEquals("ad reward 0: service 4 code 1 amount 0.02", engineGets("ad reward"));
        assertEquals(List.of("ad|Reward|AdAppLovin|rewarded-1|0.02"), ByteBrewSdk.queued);
    }

    @Test
    public void rewardIsNotGrantedWhenTheAdIsClosedEarly() throws Exception {
        MaxAd shown = ad("rewarded-1", MaxAdFormat.REWARDED);
        service.onAdDisplayed(shown);
        service.onAdHidden(shown);
        assertEquals("ad reward 0: service 4 code 0 amount 0", engineGets("ad reward"));
        assertTrue(ByteBrewSdk.queued.isEmpty());
    }

    @Test
    public void rewardWithoutAnAdToShowAnswersTheEngineAtOnce() throws Exception {
        assertFalse(ads.isAdReady(APPLOVIN, "rewarded-1", REWARDED));
        ads.startReward(APPLOVIN, "rewarded-1", 9, REWARDED);
        assertEquals("ad reward 9: service 4 code 0 amount 0", engineGets("ad reward 9"));
    }

    @Test
    public void interstitialIsLoadedOnceAndShownOnlyWhenReady() throws Exception {
        ads.requestAd(APPLOVIN, "inter-1", 11, INTERSTITIAL);
        for (int i = 0; i < 100 && service.findInterstitial("inter-1") == null; i++) GameHost.step(activity);
        assertEquals("inter-1", service.findInterstitial("inter-1").getAdUnitId());
        assertFalse(ads.isAdReady(APPLOVIN, "inter-1", INTERSTITIAL));
        assertFalse(service.showAd("inter-1", AdVideoType.avtInterstitial));

        MaxAd shown = ad("inter-1", MaxAdFormat.INTERSTITIAL);
        service.interstitialShowing = true;
        service.onAdDisplayed(shown);
        service.onAdHidden(shown);
        assertEquals("ad reward 0: service 4 code 1 amount 0.02", engineGets("ad reward"));
        assertEquals(List.of("ad|Interstitial|AdAppLovin|inter-1|0.02"), ByteBrewSdk.queued);
    }

    @Test
    public void bannerIsShownInTheMainLayoutAndRemoved() {
        int views = activity.getMainLayout().getChildCount();
        ads.requestShow(APPLOVIN, "banner-1");
        ads.requestShow(APPLOVIN, "banner-2");
        assertEquals(views + 2, activity.getMainLayout().getChildCount());
        assertEquals("banner-1", service.findBanner("banner-1").getAdUnitId());

        ads.requestLoad(APPLOVIN, "banner-1");
        assertEquals(null, service.findBanner("banner-1"));
        ads.requestLoad(APPLOVIN, "");
        assertTrue(service.bannerViews.isEmpty());
    }
}
