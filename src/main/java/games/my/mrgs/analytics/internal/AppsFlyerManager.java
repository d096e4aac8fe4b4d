/*
 * Connects the MRGS analytics layer to the AppsFlyer SDK. init2 configures and initializes the
 * SDK, but the SDK is started separately by startAppsFlyer, which runs at most once. When
 * waitForTCF is positive and no consent has been cached, that start is held back by a main-thread
 * timer until consent arrives or the timer expires. Events pass through sendEvent, which queues
 * them in pendingEvents while waiting for a customer user id and replays them once
 * setCustomerUserIdWhenReady delivers the id. Conversion, attribution and deep link callbacks are
 * cached in fields so that listeners registered later still receive the latest results.
 */
package games.my.mrgs.analytics.internal;

import app.util.Threads;
import utils.PreferencesProvider;
import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.utils.optional.Optional;

import games.my.mrgs.internal.utils.Preconditions;

import torberel.ComplianceController;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.analytics.MRGSAppsFlyer;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.ConsentStatus;
import games.my.mrgs.tracker.MRGSTrackerImpl;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppsFlyerManager extends MRGSAppsFlyer implements DeepLinkListener {

    /**
     * Cumulative session-time milestones in seconds (600, 1800, 3600, 5400, 10800), compared
     * against total session time in trackCumulativeSessionTime.
     */
    private static final long TEN_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(10);
    private static final long THIRTY_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(30);
    private static final long ONE_HOUR_SECONDS = TimeUnit.HOURS.toSeconds(1);
    private static final long NINETY_MINUTES_SECONDS = TimeUnit.MINUTES.toSeconds(90);
    private static final long THREE_HOURS_SECONDS = TimeUnit.HOURS.toSeconds(3);

    private final AppsFlyerKt appsFlyerHelper = new AppsFlyerKt();
    private Context context = null;
    private MRGSAppsFlyerParams params;
    private boolean collectOaid = false;
    private DeepLinkResult deepLinkResult;
    /**
     * The latest payload from each AppsFlyer callback is kept here so that setConversionListener
     * can replay it to a listener registered after the callback fired.
     */
    private Optional conversionSuccessData = Optional.empty();
    private Optional appOpenAttributionData = Optional.empty();
    private Optional conversionFailData = Optional.empty();
    private Optional attributionFailData = Optional.empty();
    private Optional conversionListenerHolder = Optional.empty();
    /**
     * Non-null while SDK start is being held back waiting for TCF consent; onActivityResumed will
     * not start the SDK while this is set.
     */
    private volatile Runnable tcfTimer = null;
    /**
     * Customer-id action stored by setCustomerUserIdWhenReady when the id arrives before the SDK
     * has started; startAppsFlyer runs it and clears it.
     */
    private volatile Consumer pendingCustomerIdAction = null;
    private volatile boolean tcfTimerFired = false;
    /**
     * While true, sendEvent queues events in pendingEvents instead of logging them; it is cleared
     * in setCustomerIdAndLogSessionInternal.
     */
    private volatile boolean waitingForCustomerUserId = false;
    /**
     * Set when consent is stored while no TCF cache exists yet; after start it causes a single
     * mrgs_dma_start event.
     */
    private volatile boolean pendingTcfStart = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards startAppsFlyer through compareAndSet so the SDK start and its follow-up steps run
     * only once.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Synchronized because callers add events while resendMissedEvents drains the list on a
     * background thread.
     */
    private final List<Pair<String, Map>> pendingEvents =
            Collections.synchronizedList(new ArrayList<>());
    private final TcfConsentStore tcfStore = new TcfConsentStore(MRGService.getAppContext());

    public AppsFlyerManager() {
    }

    /**
     * Must run before the other public methods do anything, because isInitialized only checks that
     * params is set. The order matters: OAID collection, the invite link and the customer id are
     * configured after the SDK init call but before startAppsFlyer calls start.
     */
    public void init2(final Context context, final MRGSAppsFlyerParams params, final boolean anonymize) {
        this.context = context;
        this.params = params;
        logDebug("init");
        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");
        // Set up the Apps Flyer integration.
        final String devKey = params.getDevKey();
        // Set up session flag
        initSessionTimeFlag();
        AppsFlyerLib.getInstance().anonymizeUser(anonymize);
        // appsFlyerListener is registered here, and its callbacks fill the cached conversion and
        // attribution fields.
        AppsFlyerLib.getInstance().init(devKey, appsFlyerListener, context.getApplicationContext());
        ComplianceController.getModule(AnalyticsState.class).markInitialized();
        if (params.isDebuggable()) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.DEBUG);
        }
        // collectOaid only takes effect if setCollectOaid2 was called before init2.
        AppsFlyerLib.getInstance().setCollectOaid(collectOaid);

        String af_app_invite_one_link = params.getAppInviteOneLink();
        if (MRGSStringUtils.isNotEmpty(af_app_invite_one_link)) {
            MRGSLog.d("MRGSAppsFlyer setAppInviteOneLink: " + af_app_invite_one_link);
            AppsFlyerLib.getInstance().setAppInviteOneLink(af_app_invite_one_link);
        }

        // There are three paths. A known MRGS user id is set directly. With no user id and waiting
        // enabled, the SDK waits and sendEvent queues events until setCustomerUserIdWhenReady
        // arrives. In device-id mode, the open UDID is fetched asynchronously and set as the
        // customer id.
        if (MRGSAppsFlyer.CUSTOMER_USER_ID_ALLOWED) {
            if (!params.shouldUseDeviceIdAsUserId()) {
                final String userId = MRGSUsers.getInstance().getCurrentUserId();
                if (userId != null) {
                    AppsFlyerLib.getInstance().setCustomerUserId(userId);
                } else if (params.getWaitForCustomerUserIdEnabled()) {
                    MRGSLog.d("MRGSAppsFlyer wait customer user Id enabled");
                    waitingForCustomerUserId = true;
                    AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                }
            } else {
                MRGSDevice.getInstance().getOpenUDID(openUdid -> applyCustomerUserId(openUdid));
            }
        }
        if (params.isUnifiedDeepLinkingEnabled()) {
            // Subscribes this instance, so a deep link result is stored in deepLinkResult until
            // setDeepLinkListener hands it to another listener.
            setDeepLinkListener(this);
        }
        // The timer runs only when waiting is configured and no consent was cached earlier; with a
        // cache, the start is not held back and the cached consent is applied in startAppsFlyer.
        if (params.getWaitForTCF() > 0 && !tcfStore.hasTcfCache()) {
            startTcfTimer(params.getWaitForTCF());
        }
        // Consent-state changes from the helper are routed to onConsentStatusChanged, which maps
        // them to setConsentData or onCMPConsentCollectionFinished.
        appsFlyerHelper.setConsumer(status -> onConsentStatusChanged((ConsentStatus) status));
        appsFlyerHelper.initialize(context, params);
    }

    /**
     * Does nothing before init2 or while the TCF timer is pending; after the first successful
     * start, later resumes are no-ops because of the started flag.
     */
    public void onActivityResumed(Activity activity) {
        if (isInitialized() && tcfTimer == null) {
            startAppsFlyer(activity);
        }
    }

    public void setCollectOaid2(boolean collectOaid) {
        this.collectOaid = collectOaid;
    }

    public boolean isInitialized() {
        return params != null;
    }

    @Override
    public void setConversionListener(MRGSAppsFlyerConversionListener conversionListener) {
        conversionListenerHolder = Optional.ofNullable(conversionListener);
        if (conversionListener == null) {
            return;
        }
        if (conversionSuccessData.isPresent()) {
            conversionListener.onConversionDataSuccess((String) conversionSuccessData.get());
        }
        if (conversionFailData.isPresent()) {
            conversionListener.onConversionDataFail((String) conversionFailData.get());
        }
        if (appOpenAttributionData.isPresent()) {
            conversionListener.onAppOpenAttribution((String) appOpenAttributionData.get());
        }
        if (attributionFailData.isPresent()) {
            conversionListener.onAttributionFailure((String) attributionFailData.get());
        }
    }

    @Override
    public void setDeepLinkListener(DeepLinkListener deepLinkListener) {
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
        if (deepLinkResult != null) {
            deepLinkListener.onDeepLinking(deepLinkResult);
            deepLinkResult = null;
        }
    }

    public boolean shouldForwardMetrics() {
        return params != null && params.isForwardMetricsEnabled();
    }

    public boolean shouldForwardPayments() {
        return params != null && params.isForwardPaymentsEnabled();
    }

    @Override
    public void sendEvent(String name, String params) {
        if (isInitialized()) {
            sendEvent(name, MRGSJson.mapWithString(params));
        }
    }

    @Override
    public String getAppsFlyerId() {
        if (isInitialized()) {
            // A null UID from the SDK becomes an empty string, so callers always get a non-null
            // value.
            final String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            return appsFlyerUID != null ? appsFlyerUID : "";
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot get AppsFlyerID cause: MRGSAppsFlyer is disabled by config");
            return "";
        }
    }

    @Override
    public String getCustomerUserId() {
        final String userId;
        if (isInitialized()) {
            userId = AppsFlyerProperties.getInstance().getString("AppUserId");
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot getCustomerUserId: MRGSAppsFlyer is disabled by config");
            userId = null;
        }
        return userId == null ? "" : userId;
    }

    /**
     * The allow flag is written as true only here, and only when both stored session values are
     * still zero; nothing in this class resets it to false.
     */
    private void initSessionTimeFlag() {
        // Check previous session data
        if (getAllSessionValue() == 0L && getLastReportedSessionTime() == 0L) {
            enableSessionTimeReporting();
        }
    }

    private long getLastReportedSessionTime() {
        return MRGS.getUserDefaults("mrgs.analytics.last_reported_total_session_time", 0L);
    }

    private void setLastReportedSessionTime(long newTime) {
        MRGS.setUserDefaults("mrgs.analytics.last_reported_total_session_time", newTime);
    }

    private long getAllSessionValue() {
        return MRGS.getUserDefaults("allSessionKey", 0);
    }

    private void enableSessionTimeReporting() {
        final SharedPreferences preferences = PreferencesProvider.getPreferences("mrgservice.comon.analytics_shared_preferences");
        preferences.edit()
                .putBoolean("allow_send_session_time_to_user", true)
                .apply();
    }

    private boolean isSessionTimeEnabled() {
        final SharedPreferences preferences = PreferencesProvider.getPreferences("mrgservice.comon.analytics_shared_preferences");
        return preferences.getBoolean("allow_send_session_time_to_user", false);
    }

    /**
     * Sends each milestone event once, when total session time crosses it. Example: last reported
     * 1200 s and current 3900 s; the 30min check (3900 ≥ 1800, 1200 < 1800) and the 60min check
     * (3900 ≥ 3600, 1200 < 3600) both fire, while 10min (1200 is not < 600) and 90min (3900 <
     * 5400) do not.
     */
    public void trackCumulativeSessionTime() {
        if (!isInitialized()) {
            MRGSLog.d("MRGSAppsFlyer track total session skipped, case: MRGSAnalytics wasn't initialised.");
            return;
        }

        if (!isSessionTimeEnabled()) {
            MRGSLog.d("MRGSAppsFlyer sending session time is disabled.");
            return;
        }

        long currentTime = ((games.my.mrgs.internal.ApplicationInfo2) AppInfo.getInstance()).getTotalSessionTime();
        MRGSLog.d(String.format(Locale.ENGLISH, "Received cumulative session time AppsFlyer - %d min. Last reported - %d min.",
                currentTime / 60, getLastReportedSessionTime() / 60));

        if (currentTime >= TEN_MINUTES_SECONDS && getLastReportedSessionTime() < TEN_MINUTES_SECONDS) {
            sendEvent("mrgs_cumulative_session_time_10min", (Map) null);
        }

        if (currentTime >= THIRTY_MINUTES_SECONDS && getLastReportedSessionTime() < THIRTY_MINUTES_SECONDS) {
            sendEvent("mrgs_cumulative_session_time_30min", (Map) null);
        }

        if (currentTime >= ONE_HOUR_SECONDS && getLastReportedSessionTime() < ONE_HOUR_SECONDS) {
            sendEvent("mrgs_cumulative_session_time_60min", (Map) null);
        }

        if (currentTime >= NINETY_MINUTES_SECONDS && getLastReportedSessionTime() < NINETY_MINUTES_SECONDS) {
            sendEvent("mrgs_cumulative_session_time_90min", (Map) null);
        }

        if (currentTime >= THREE_HOURS_SECONDS && getLastReportedSessionTime() < THREE_HOURS_SECONDS) {
            sendEvent("mrgs_cumulative_session_time_180min", (Map) null);
        }
        // Saving the current total makes each threshold's "last reported below it" condition false
        // from now on, so no milestone is sent again.
        setLastReportedSessionTime(currentTime);
    }

    @Override
    public void sendEvent(String eventName, java.util.Map eventValue) {
        if (!isInitialized()) {
            logDebug("sendEvent skipped, cause: AF isn't initialized yet - " + eventName + " = " + eventValue);
            return;
        }

        // The event is queued as-is and sent later by resendMissedEvents through this same method.
        if (waitingForCustomerUserId) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#sendEvent postponed, cause waitForCustomerUserId mode is active.");
            MRGSLog.d(MRGSAppsFlyer.TAG + "#sendEvent cache event - " + eventName + " = " + eventValue);
            pendingEvents.add(new Pair<>(eventName, eventValue));
            return;
        }

        logDebug("sendEvent " + eventName + " = " + eventValue);
        sendEventWithDeviceId(eventName, eventValue);
    }

    /**
     * Values go into a TreeMap keyed by AppsFlyer purchase keys. The SDK currency code is set
     * before the event, and the event goes through sendEvent, so it is also queued while waiting
     * for a customer user id.
     */
    public void sendPurchase(String productId, String orderId, String currency, int qty, double price) {
        if (!isInitialized()) {
            return;
        }
        logDebug("sendPurchase: " + price + " " + currency);
        final Map<String, Object> eventValues = new TreeMap<>();
        eventValues.put("af_content_id", productId);
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_currency", currency);
        eventValues.put("af_quantity", qty);
        eventValues.put("af_revenue", price);

        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        sendEvent("af_purchase", eventValues);
    }

    /**
     * The event is logged only inside the open-UDID callback, so it is sent after the device id
     * becomes available, not necessarily synchronously.
     */
    private void sendEventWithDeviceId(String eventName, Map eventValue) {
        MRGSDevice.getInstance().getOpenUDID(deviceId -> logEventWithDeviceId(eventValue, eventName, deviceId));
    }

    /**
     * Reads params, so it requires init2 to have run. In waiting mode, the action runs right away
     * if the SDK has started; otherwise it is stored for startAppsFlyer, and a later call replaces
     * an earlier stored action.
     */
    public void setCustomerUserIdWhenReady(final String userId) {
        MRGSLog.function();
        if (MRGSAppsFlyer.CUSTOMER_USER_ID_ALLOWED && !params.shouldUseDeviceIdAsUserId()) {
            if (waitingForCustomerUserId) {
                final Consumer<Context> action = context -> setCustomerIdAndLogSessionInternal(userId, context);
                if (started.get()) {
                    action.accept(MRGService.getAppContext());
                } else {
                    MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerIdAndLogSession - 'postponed' and will be called later");
                    pendingCustomerIdAction = action;
                }
            } else {
                MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerUserId: " + userId);
                AppsFlyerLib.getInstance().setCustomerUserId(userId);
            }
        }
    }

    @Override
    public void onDeepLinking(DeepLinkResult deepLinkResult) {
        this.deepLinkResult = deepLinkResult;
        MRGSLog.vp("DeepLink set own result");
    }

    private static void applyCustomerUserId(String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        MRGSLog.d("MRGSAppsFlyer.init setCustomerUserId: " + userId);
    }

    /**
     * Copies the caller's map so the added keys do not change it. Example: {level=5} becomes
     * {level=5, sender=client, mrgs_device_id=<id>}, plus mrgs_user_id when an MRGS user id is
     * present.
     */
    private void logEventWithDeviceId(Map eventValues, String eventName, String deviceId) {
        final Map postbackEventValue = eventValues != null ? new HashMap(eventValues) : new HashMap();

        postbackEventValue.put("sender", "client");
        postbackEventValue.put("mrgs_device_id", deviceId);

        String af_user_id = MRGSUsers.getInstance().getCurrentUserId();
        if (MRGSStringUtils.isNotEmpty(af_user_id)) {
            postbackEventValue.put("mrgs_user_id", af_user_id);
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, postbackEventValue);
    }

    private void setCustomerIdAndLogSessionInternal(String userId, Context context) {
        // The flag is cleared before resending, so replayed events pass through sendEvent and are
        // logged instead of being queued again.
        waitingForCustomerUserId = false;
        MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerIdAndLogSession: " + userId);
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, context);
        resendMissedEvents();
    }

    private void resendMissedEvents() {
        if (pendingEvents.isEmpty()) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#resendMissedEvents skipped, cause: no missed events.");
            return;
        }
        // Iterates over a copy of the list so that sendEvent calls cannot change the list being
        // looped over; the shared list is cleared after the loop.
        Threads.executeInBackground(() -> {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#resendMissedEvents, missed events (count): " + pendingEvents.size());
            for (Pair<String, Map> event : new ArrayList<>(pendingEvents)) {
                sendEvent(event.first, event.second);
            }
            pendingEvents.clear();
        });
    }

    private void logDebug(String message) {
        final MRGSAppsFlyerParams params = this.params;
        if (params != null && params.isDebuggable()) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void setConsentData(AppsFlyerConsent consent) {
        Preconditions.checkNotNull(consent, "AppsFlyerConsent cannot be null.");
        MRGSLog.d(TAG + " consent was set: " + consent);

        if (!tcfStore.hasTcfCache()) {
            pendingTcfStart = true;
        }
        tcfStore.saveTcfCache(TCFType.MANUAL, consent);
        if (!isInitialized()) {
            MRGSLog.d(TAG + " MRGSAnalytics wasn't initialized yet.");
            return;
        }
        // If start is being held back, the timer is cancelled and the SDK is started; the consent
        // just cached is then applied in startAppsFlyer. Otherwise the consent goes straight to
        // the running SDK.
        if (tcfTimer != null) {
            MRGSLog.d(TAG + "Start apps flyer from set consent");
            stopTcfTimer();
            startAppsFlyer(context);
        } else {
            AppsFlyerLib.getInstance().setConsentData(consent);
        }
    }

    @Override
    public void onCMPConsentCollectionFinished() {
        MRGSLog.d(TAG + " Setting automatic TCF");
        if (!tcfStore.hasTcfCache()) {
            pendingTcfStart = true;
        }
        tcfStore.saveTcfType(TCFType.AUTOMATIC);
        if (!isInitialized()) {
            MRGSLog.d(TAG + " MRGSAnalytics wasn't initialized yet.");
            return;
        }
        if (tcfTimer != null) {
            MRGSLog.d(TAG + " Start AppsFlyer from automatic TCF");
            stopTcfTimer();
            startAppsFlyer(context);
        } else {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        }
    }

    private void onConsentStatusChanged(ConsentStatus consentStatus) {
        MRGSLog.d(TAG + "#onConsentCollectionChanged: " + consentStatus);

        // FINISHED switches to automatic TCF, and NOT_TCF_COUNTRY stores a non-GDPR consent.
        // TIMEOUT stores a GDPR consent with no data usage and no ads personalization, but only if
        // nothing is cached. Any other status is only logged.
        if (consentStatus == ConsentStatus.FINISHED) {
            onCMPConsentCollectionFinished();
        } else if (consentStatus == ConsentStatus.NOT_TCF_COUNTRY) {
            setConsentData(AppsFlyerConsent.forNonGDPRUser());
        } else if (consentStatus == ConsentStatus.TIMEOUT) {
            if (!tcfStore.hasTcfCache()) {
                setConsentData(AppsFlyerConsent.forGDPRUser(false, false));
            }
        } else {
            MRGSLog.warning(TAG + " onConsentCollectionChanged unknown status: " + consentStatus);
        }
    }

    private void startAppsFlyer(Context context) {
        // compareAndSet ensures only the first caller gets past this check, even when resume,
        // consent and the timer race.
        if (isInitialized() && started.compareAndSet(false, true)) {
            if (params.getWaitForTCF() > 0) {
                applyCachedTcfConsent();
            }
            // An Activity is preferred for start: a non-Activity context is swapped for the
            // current activity when one exists.
            if (!(context instanceof Activity)) {
                final Activity currentActivity = MRGService.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    context = currentActivity;
                }
            }
            MRGSLog.d(TAG + " AppsFlyer is started: " + context);
            AppsFlyerLib.getInstance().start(context);
            ComplianceController.getModule(AnalyticsState.class).markStartCalled();

            // The field is read once into a local and cleared before the action runs, so the
            // stored action runs only once.
            final Consumer pendingCustomerIdAction = this.pendingCustomerIdAction;
            if (pendingCustomerIdAction != null) {
                this.pendingCustomerIdAction = null;
                pendingCustomerIdAction.accept(context);
            }
            if (pendingTcfStart) {
                sendDmaStartEvent();
            }
        }
    }

    /**
     * Does nothing unless TCF waiting is configured and a TCF type was cached. The payload records
     * whether the timer forced the start, plus either the TCF string (automatic) or the manual
     * consent flags.
     */
    private void sendDmaStartEvent() {
        if (params.getWaitForTCF() <= 0) {
            return;
        }
        final TCFType tcfType = tcfStore.getTcfType();
        if (tcfType == null) {
            return;
        }
        final Map<String, Object> dmaStartParams = new HashMap<>();
        if (tcfTimerFired) {
            // The start was triggered by the TCF timer rather than by a consent
            dmaStartParams.put("startedByTimer", "true");
            dmaStartParams.put("waitForTCF", params.getWaitForTCF());
        }
        if (tcfType == TCFType.AUTOMATIC) {
            dmaStartParams.put("tcfString", MRGS.getTcfString(context));
        } else if (tcfType == TCFType.MANUAL) {
            AppsFlyerConsent appsFlyerConsent = tcfStore.getConsent();
            if (appsFlyerConsent == null) {
                appsFlyerConsent = AppsFlyerConsent.forNonGDPRUser();
            }
            // Null consent flags are reported as false.
            final Boolean hasConsentForDataUsage = appsFlyerConsent.getHasConsentForDataUsage();
            final Boolean hasConsentForAdsPersonalization = appsFlyerConsent.getHasConsentForAdsPersonalization();
            dmaStartParams.put("isUserSubjectToGDPR", appsFlyerConsent.isUserSubjectToGDPR());
            dmaStartParams.put("dataUsage", hasConsentForDataUsage != null ? hasConsentForDataUsage : false);
            dmaStartParams.put("adsPersonalization", hasConsentForAdsPersonalization != null ? hasConsentForAdsPersonalization : false);
        }
        MRGSTrackerImpl.getInstance().trackCustomEvent("mrgs_dma_start", dmaStartParams);
        // The same payload goes to the MRGS tracker and to AppsFlyer through sendEvent.
        sendEvent("mrgs_dma_start", dmaStartParams);
    }

    /**
     * Cancels any previous timer first, so only one is pending; the delay is in seconds, for
     * example 5 becomes 5000 ms.
     */
    private void startTcfTimer(long waitForTcfSeconds) {
        MRGSLog.d(TAG + " TCF timer started");
        stopTcfTimer();
        final Runnable tcfTimer = () -> onTcfTimerExpired();
        this.tcfTimer = tcfTimer;
        mainHandler.postDelayed(tcfTimer, waitForTcfSeconds * 1000);
    }

    private void stopTcfTimer() {
        final Runnable tcfTimer = this.tcfTimer;
        if (tcfTimer != null) {
            mainHandler.removeCallbacks(tcfTimer);
            this.tcfTimer = null;
            MRGSLog.d(TAG + " TCF timer stopped");
        }
    }

    /**
     * tcfTimer is still non-null here, so setConsentData takes the stop-and-start branch. The
     * denied GDPR consent is stored only when no TCF cache exists, so a consent already cached is
     * not overwritten.
     */
    private void onTcfTimerExpired() {
        MRGSLog.d(TAG + " TCF timer ended");
        tcfTimerFired = true;
        setConsentData(AppsFlyerConsent.forGDPRUser(false, false));
    }

    /**
     * Applies whatever consent was cached before start. A missing type does nothing, and a manual
     * type with no stored consent falls back to non-GDPR.
     */
    private void applyCachedTcfConsent() {
        final TCFType tcfType = tcfStore.getTcfType();
        if (tcfType == null) {
            return;
        }
        if (tcfType == TCFType.AUTOMATIC) {
            MRGSLog.d(TAG + " Set automatic TCF consent from cache");
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else if (tcfType == TCFType.MANUAL) {
            AppsFlyerConsent cachedConsent = tcfStore.getConsent();
            if (cachedConsent == null) {
                // Set nonGDPR by default
                MRGSLog.d(TAG + " Cached consent is null, set consent as nonGDPR");
                cachedConsent = AppsFlyerConsent.forNonGDPRUser();
            }
            MRGSLog.d(TAG + " Set manual TCF consent: " + cachedConsent);
            AppsFlyerLib.getInstance().setConsentData(cachedConsent);
        }
    }

    /**
     * Each callback caches its latest payload (maps converted to JSON strings) and forwards it at
     * once if a listener is registered; a null message stays empty and is not forwarded.
     */
    private final AppsFlyerConversionListener appsFlyerListener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map map) {
            final MRGSMap mrgsMap = new MRGSMap();
            mrgsMap.putAll(map);
            appOpenAttributionData = Optional.ofNullable(mrgsMap.asJsonString());
            if (conversionListenerHolder.isPresent() && appOpenAttributionData.isPresent()) {
                ((MRGSAppsFlyerConversionListener) conversionListenerHolder.get())
                        .onAppOpenAttribution((String) appOpenAttributionData.get());
            }
        }

        @Override
        public void onAttributionFailure(String message) {
            attributionFailData = Optional.ofNullable(message);
            if (conversionListenerHolder.isPresent() && attributionFailData.isPresent()) {
                ((MRGSAppsFlyerConversionListener) conversionListenerHolder.get())
                        .onAttributionFailure((String) attributionFailData.get());
            }
        }

        @Override
        public void onConversionDataFail(String message) {
            conversionFailData = Optional.ofNullable(message);
            if (conversionListenerHolder.isPresent() && conversionFailData.isPresent()) {
                ((MRGSAppsFlyerConversionListener) conversionListenerHolder.get())
                        .onConversionDataFail((String) conversionFailData.get());
            }
        }

        @Override
        public void onConversionDataSuccess(Map data) {
            final MRGSMap mrgsMap = new MRGSMap();
            mrgsMap.putAll(data);
            conversionSuccessData = Optional.ofNullable(mrgsMap.asJsonString());
            if (conversionListenerHolder.isPresent() && conversionSuccessData.isPresent()) {
                ((MRGSAppsFlyerConversionListener) conversionListenerHolder.get())
                        .onConversionDataSuccess((String) conversionSuccessData.get());
            }
        }
    };
}
