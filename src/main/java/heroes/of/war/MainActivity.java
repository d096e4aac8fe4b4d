package heroes.of.war;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.evriren.analytics.ICrashlytics;
import com.evriren.analytics.impl.Consent_MRGS;
import com.evriren.analytics.impl.Consent_empty;
import com.evriren.analytics.impl.Crashlytics_FireBase;
import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.billing.PurchaseCenter_impl_google;
import com.evriren.billing.PurchaseCenter_impl_xsolla;
import com.evriren.billing.PurchaseCenter_impl_yookassa;
import com.evriren.expansion.ExpansionPackManager_impl_base;
import com.evriren.expansion.ExpansionPackManager_impl_obb;
import com.evriren.facebook.FacebookManager_impl_analytics;
import com.evriren.facebook.FacebookManager_impl_base;
import com.evriren.fmod.FMODLoader;
import com.evriren.fmod.FMODLoaderImpl;
import com.evriren.notifications.impl.PushNotification_impl;

import java.io.IOException;
import java.util.HashMap;

import adservice.AdServiceFactory;
import app.analytics.ByteBrewAnalytics;
import app.analytics.FacebookAnalytics;
import app.analytics.FirebaseAnalyticsProvider;
import app.analytics.MrgsAnalytics;
import app.gamecenter.GameCenterService;
import app.gamecenter.GameServices;
import games.my.mrgs.MRGService;
import notification.TimedListener;

/**
 * The game's launcher activity. A provider whose part of the program has not joined the build
 * yet is answered with null, which AMTActivity and its helpers treat as "none".
 */
public class MainActivity extends AMTActivity
{
    private static final String Tag = "MainActivity";

    /**
     * Name of the engine library: lib/<ABI>/libgame.so in the APK.
     */
    public static final String NATIVE_LIBRARY = "game";

    /**
     * Setting that names the backend reachability check URL (an https address of the game
     * server); when it is not set the check is skipped.
     */
    public static final String BACKEND_CHECK_URL = "heroes.of.war.backend_check_url";

    /**
     * Settings that hold the game's ByteBrew game id and key; unset, ByteBrew fails to start (its
     * failure is logged) and the other analytics providers go on.
     */
    public static final String BYTEBREW_GAME_ID = "heroes.of.war.bytebrew_game_id";
    public static final String BYTEBREW_KEY = "heroes.of.war.bytebrew_key";

    /**
     * Settings that hold the game's MRGS app id and secret and its AppsFlyer dev key and invite
     * OneLink id; with no MRGS app id, the MRGS provider (SDK, attribution, invite links) is left out.
     */
    public static final String MRGS_APP_ID = "heroes.of.war.mrgs_app_id";
    public static final String MRGS_SECRET = "heroes.of.war.mrgs_secret";
    public static final String APPSFLYER_DEV_KEY = "heroes.of.war.appsflyer_dev_key";
    public static final String APPSFLYER_INVITE_LINK = "heroes.of.war.appsflyer_invite_link";
    /**
     * Setting of the seconds that AppsFlyer's start waits for the consent platform's choice (unset:
     * 0, no wait), and of the MRGS backend's address (unset: the SDK's own host).
     */
    public static final String APPSFLYER_WAIT_FOR_TCF = "heroes.of.war.appsflyer_wait_for_tcf";
    public static final String MRGS_HOST = "heroes.of.war.mrgs_host";
    /**
     * Settings of the MRGS consent (with the MRGS app id and secret): the game's agreement page in
     * the assets (empty: the bundled one), whether the agreement is asked only in the EU, and the
     * consent SDK's key and notice.
     */
    public static final String GDPR_FILE = "heroes.of.war.gdpr_file";
    public static final String GDPR_ONLY_EU = "heroes.of.war.gdpr_only_eu";
    public static final String DIDOMI_APP_KEY = "heroes.of.war.didomi_app_key";
    public static final String DIDOMI_NOTICE_ID = "heroes.of.war.didomi_notice_id";

    @Override
    public boolean isGameStarted() { return BuildConfig.DEBUG; }

    @Override
    public boolean isActivityReady() { return BuildConfig.HOME_BUILD; }

    @Override
    public IAnalytics[] getAnalyticsProviders()
    {
        IAnalytics firebase = new FirebaseAnalyticsProvider();
        IAnalytics facebook = new FacebookAnalytics();
        IAnalytics byteBrew = new ByteBrewAnalytics(System.getProperty(BYTEBREW_GAME_ID, ""), System.getProperty(BYTEBREW_KEY, ""));
        String mrgsAppId = System.getProperty(MRGS_APP_ID, "");
        if (mrgsAppId.isEmpty()) {
            return new IAnalytics[]{firebase, facebook, byteBrew};
        }
        return new IAnalytics[]{firebase, facebook, byteBrew,
                new MrgsAnalytics(mrgsAppId, System.getProperty(MRGS_SECRET, ""), System.getProperty(APPSFLYER_DEV_KEY, ""),
                        System.getProperty(APPSFLYER_INVITE_LINK, ""), Integer.getInteger(APPSFLYER_WAIT_FOR_TCF, 0), BuildConfig.DEBUG)};
    }

    @Override
    public boolean isInitialized() { return isLaunchComplete(); }

    @Override
    public String getAppKey() { return BuildConfig.APPLICATION_ID; }

    @Override
    public ICrashlytics getStoreProvider() { return new Crashlytics_FireBase(); }

    @Override
    public FacebookManager_impl_base getSomeProvider() { return new FacebookManager_impl_analytics(); }

    @Override
    public IConsent getConsentProvider()
    {
        String mrgsAppId = System.getProperty(MRGS_APP_ID, "");
        if (mrgsAppId.isEmpty()) {
            return new Consent_empty();
        }
        String mrgsHost = System.getProperty(MRGS_HOST, "");
        if (!mrgsHost.isEmpty()) {
            MRGService.getInstance().setHost(mrgsHost);
        }
        return new Consent_MRGS(mrgsAppId, System.getProperty(MRGS_SECRET, ""), System.getProperty(GDPR_FILE, ""),
                Boolean.parseBoolean(System.getProperty(GDPR_ONLY_EU, "true")), System.getProperty(DIDOMI_APP_KEY, ""),
                System.getProperty(DIDOMI_NOTICE_ID, ""));
    }

    /**
     * The game services backend, made on the first call (Callbacks' setup) and the same for the
     * engine's later calls.
     */
    private GameCenterService gameServices;

    @Override
    public GameServices getAccountProvider()
    {
        if (gameServices == null)
            gameServices = new GameCenterService(false);
        return gameServices;
    }

    @Override
    public FMODLoader createNativeLoader() { return new FMODLoaderImpl(this); }

    @Override
    public ExpansionPackManager_impl_base getLoadingProvider() { return new ExpansionPackManager_impl_obb(this); }

    @Override
    public AdServiceFactory getNetworkClient() { return new AdServicesFactory(); }

    @Override
    public HashMap<String, Object> getBackendCheckParams()
    {
        String url = System.getProperty(BACKEND_CHECK_URL, "");
        if (url.isEmpty())
            return null;

        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("response_codes", new Integer[]{200});
        return params;
    }

    @Override
    public void loadNativeLibrary() throws IOException
    {
        loadLibraryWithFallback(NATIVE_LIBRARY);
    }

    @Override
    public TimedListener createBridge() { return new PushNotification_impl(); }

    @Override
    public PurchaseCenter_impl_base createPurchaseCenter(PurchaseCenter_impl_base.API purchaseAPI)
    {
        // the store by default, kassa or xsolla when the engine selects it
        switch (purchaseAPI)
        {
        case DEFAULT: return new PurchaseCenter_impl_google(true);
        case YOOKASSA: return new PurchaseCenter_impl_yookassa(getString(R.string.yookassa_shop_id),
                getString(R.string.yookassa_client_id), getString(R.string.yookassa_test_shop_id),
                getString(R.string.yookassa_test_client_id));
        case XSOLLA: return new PurchaseCenter_impl_xsolla();
        default: return null;
        }
    }

    @Override
    public void onNativeReady()
    {
        logInfo(Tag, "Backend is reachable");
    }

    @Override
    public void onNativeError(int code, String message)
    {
        logInfo(Tag, "Backend check failed: " + code + " " + message);
    }

    @Override
    public boolean isFatalState() { return false; }
}
