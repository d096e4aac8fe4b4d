/*
 * Wraps the AppsFlyer SDK. initAppsFlyer configures the SDK from params, sets a customer user id
 * or turns on a wait for one, and may start a timer that holds back the SDK start until TCF
 * consent arrives. startAppsFlyer starts the SDK at most once: it applies cached consent, runs a
 * postponed customer-id action and may emit a DMA start event. Consent comes in through
 * setConsentData, onCMPConsentCollectionFinished, the consent flow or the timer; each one caches
 * the consent and starts the SDK if the timer was still pending. Events are dropped before init,
 * queued while waiting for a customer id, and otherwise sent with device and user ids. Conversion
 * callbacks cache their payloads so a listener set later can have them replayed.
 */
package games.my.mrgs.analytics.internal;

import locator.ServiceLocator;

import app.util.Threads;
import utils.PreferencesProvider;
import helpers.StringHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import games.my.mrgs.internal.AppSessionInfo;
import games.my.mrgs.internal.ConsentStatus;
import games.my.mrgs.tracker.InternalTracker;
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

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

public final class AppsFlyerImpl extends MRGSAppsFlyer implements DeepLinkListener {

    /**
     * Set in initAppsFlyer and used later for the AppsFlyer UID lookup, logEvent, the TCF string
     * and the start after consent.
     */
    public Context context = null;
    /**
     * A non-null value is what isInitialized checks, so every entry point that tests
     * initialization depends on initAppsFlyer having assigned it.
     */
    public MRGSAppsFlyerParams params;
    /**
     * Holds a deep link delivered to this object until setDeepLinkListener passes it to a listener
     * and clears it.
     */
    public DeepLinkResult deepLinkResult = null;
    /**
     * Read only inside initAppsFlyer, so setCollectOaid2 has an effect only when it is called
     * before init.
     */
    public boolean collectOaid = false;

    /**
     * The latest payload of each callback kind is kept so replayConversionData can hand it to a
     * listener registered after the callback fired.
     */
    public games.my.mrgs.utils.optional.Optional<String> successData = games.my.mrgs.utils.optional.Optional.empty();
    public games.my.mrgs.utils.optional.Optional<String> appOpenData = games.my.mrgs.utils.optional.Optional.empty();
    public games.my.mrgs.utils.optional.Optional<String> failData = games.my.mrgs.utils.optional.Optional.empty();
    public games.my.mrgs.utils.optional.Optional<String> attributionFailData = games.my.mrgs.utils.optional.Optional.empty();
    public games.my.mrgs.utils.optional.Optional<MRGSAppsFlyerConversionListener> listenerData = games.my.mrgs.utils.optional.Optional.empty();

    /**
     * Non-null means the SDK start is being held back for TCF consent. startOnActivity then skips
     * the start, and each consent setter stops the timer and starts the SDK itself.
     */
    public volatile Runnable tcfTimer = null;
    /**
     * Set by updateCustomerUserId when the SDK has not started yet; startAppsFlyer runs it once
     * and clears it.
     */
    public volatile Consumer<Context> postponedConsumer = null;
    public volatile boolean tcfTimerFired = false;
    /**
     * While true, sendEvent queues events in missedEvents instead of sending them;
     * setCustomerIdAndStartSession clears it.
     */
    public volatile boolean waitingForCustomerUserId = false;
    /**
     * Set only when consent is cached for the first time, so the next startAppsFlyer sends a
     * single mrgs_dma_start event.
     */
    public volatile boolean dmaStartPending = false;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * compareAndSet on this flag lets the body of startAppsFlyer run once, even when a timer, a
     * consent call and an activity start race.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Synchronized because it is filled by sendEvent callers and drained on a background thread in
     * resendMissedEvents.
     */
    public final List<Pair<String, Map>> missedEvents = Collections.synchronizedList(new ArrayList<>());
    public final AppsFlyerKt consentFlow = new AppsFlyerKt();

    /**
     * AppsFlyer Conversion listener
     */
    @SuppressWarnings("unchecked")
    public final AppsFlyerConversionListener conversionCallback = new AppsFlyerConversionListener() {

        @Override
        public void onConversionDataSuccess(final Map conversionData) {
            // The SDK map is copied into an MRGSMap and stored as a JSON string. The isPresent
            // check skips forwarding when no listener is set or the string is null.
            MRGSMap data = new MRGSMap();
            data.putAll(conversionData);
            successData = games.my.mrgs.utils.optional.Optional.ofNullable(data.asJsonString());

            if (listenerData.isPresent() && successData.isPresent()) {
                listenerData.get().onConversionDataSuccess(successData.get());
            }
        }

        @Override
        public void onAttributionFailure(String errorData) {
            attributionFailData = games.my.mrgs.utils.optional.Optional.ofNullable(errorData);

            if (listenerData.isPresent() && attributionFailData.isPresent()) {
                listenerData.get().onAttributionFailure(attributionFailData.get());
            }
        }

        @Override
        public void onConversionDataFail(final String errorData) {
            failData = games.my.mrgs.utils.optional.Optional.ofNullable(errorData);

            if (listenerData.isPresent() && failData.isPresent()) {
                listenerData.get().onConversionDataFail(failData.get());
            }
        }

        @Override
        public void onAppOpenAttribution(final Map attributionData) {
            MRGSMap data = new MRGSMap();
            data.putAll(attributionData);
            appOpenData = games.my.mrgs.utils.optional.Optional.ofNullable(data.asJsonString());

            if (listenerData.isPresent() && appOpenData.isPresent()) {
                listenerData.get().onAppOpenAttribution(appOpenData.get());
            }
        }
    };

    /**
     * Persists the consent type and manual consent. hasCachedType decides whether init starts the
     * timer and whether consent counts as first-time.
     */
    public final TcfCacheStore consentStorage = new TcfCacheStore(MRGService.getAppContext());

    @Override
    public void sendEvent(final String eventName, final String eventParametersJson) {
        // Before init this overload returns silently, without the debug log the Map overload
        // writes.
        if (isInitialized()) {
            final Map<String, Object> eventParameters = MRGSJson.mapWithString(eventParametersJson);
            sendEvent(eventName, eventParameters);
        }
    }

    @Override
    public void sendEvent(final String eventName, final Map eventParameters) {
        // Three outcomes: skip before init, queue while a customer id is awaited, or send with the
        // device id attached.
        if (!isInitialized()) {
            logDebug("sendEvent skipped, cause: AF isn't initialized yet - " + eventName + " = " + eventParameters);
        } else if (waitingForCustomerUserId) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#sendEvent postponed, cause waitForCustomerUserId mode is active.");
            MRGSLog.d(MRGSAppsFlyer.TAG + "#sendEvent cache event - " + eventName + " = " + eventParameters);
            missedEvents.add(new Pair<>(eventName, eventParameters));
        } else {
            logDebug("sendEvent " + eventName + " = " + eventParameters);
            fetchDeviceIdAndSend(eventName, eventParameters);
        }
    }

    public void sendPurchase(final String contentId, final String orderId, final String currency, final int quantity, final double value) {
        if (!isInitialized()) {
            return;
        }

        logDebug("sendPurchase: " + value + " " + currency);

        // Uses a TreeMap, so the af_ keys sit in sorted order; the currency is also set as the SDK
        // currency code before the event is sent.
        Map<String, Object> values = new TreeMap<String, Object>();
        values.put("af_content_id", contentId);
        values.put("af_order_id", orderId);
        values.put("af_currency", currency);
        values.put("af_quantity", quantity);
        values.put("af_revenue", value);

        AppsFlyerLib.getInstance().setCurrencyCode(currency);
        sendEvent("af_purchase", values);
    }

    public void startOnActivity(Activity activity) {
        // A pending TCF timer blocks this start; consent or the timeout starts the SDK instead.
        if (isInitialized() && this.tcfTimer == null) {
            startAppsFlyer(activity);
        }
    }

    public void initAppsFlyer(Context context, MRGSAppsFlyerParams params, boolean isGaidCollectionDisabled) {
        this.context = context;
        this.params = params;

        logDebug("init");

        AppsFlyerLib.getInstance().setHost("", "appsflyersdk.com");

        final String apiKey = params.getDevKey();
        // Runs before any session time is saved, because it checks that the last reported session
        // time is still 0.
        markFirstSessionIfNeeded();

        // Anonymization is applied before init so it is already set when the SDK initializes.
        AppsFlyerLib.getInstance().anonymizeUser(isGaidCollectionDisabled);

        // The application context is passed to init, while start later prefers an Activity.
        AppsFlyerLib.getInstance().init(apiKey, conversionCallback, this.context.getApplicationContext());

        final AppsFlyerStateObserver serviceHelper = ServiceLocator.get(AppsFlyerStateObserver.class);
        serviceHelper.onInitialized();

        if (params.isDebuggable()) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.DEBUG);
        }
        AppsFlyerLib.getInstance().setCollectOaid(collectOaid);

        final String appInviteOneLinkID = params.getAppInviteOneLink();
        if (StringHelper.isNotEmpty(appInviteOneLinkID)) {
            MRGSLog.d("MRGSAppsFlyer setAppInviteOneLink: " + appInviteOneLinkID);
            AppsFlyerLib.getInstance().setAppInviteOneLink(appInviteOneLinkID);
        }

        // The customer id comes from the current MRGS user, from the device id when
        // useDeviceIdAsUserId is set, or, with no user and wait mode enabled, is awaited. In wait
        // mode events queue until updateCustomerUserId supplies an id.
        if (MRGSAppsFlyer.customerUserIdEnabled) {
            if (!params.shouldUseDeviceIdAsUserId()) {
                String customerUserId = MRGSUsers.getInstance().getCurrentUserId();
                if (customerUserId != null) {
                    AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
                } else if (params.getWaitForCustomerUserIdEnabled()) {
                    MRGSLog.d("MRGSAppsFlyer wait customer user Id enabled");
                    waitingForCustomerUserId = true;
                    AppsFlyerLib.getInstance().waitForCustomerUserId(true);
                }
            } else {
                // The device id arrives through a callback, so the customer id is set
                // asynchronously after init returns.
                MRGSDevice.getInstance().getOpenUDID(AppsFlyerImpl::applyCustomerUserId);
            }
        }

        if (params.isUnifiedDeepLinkingEnabled()) {
            // This object registers itself, so deep links are stored in deepLinkResult until
            // another listener is set.
            setDeepLinkListener(this);
        }

        // The timer runs only for a positive wait with no consent type cached yet; for example,
        // waitForTCF 5 starts a 5000 ms timer.
        if (params.getWaitForTCF() > 0 && !consentStorage.hasCachedType()) {
            startTcfTimer(params.getWaitForTCF());
        }

        // The consumer is attached before initialize, so every status the flow reports reaches
        // onConsentStatusChanged.
        consentFlow.setConsumer((status) -> onConsentStatusChanged(status));
        consentFlow.initialize(context, params);
    }

    @Override
    public void onDeepLinking(@NonNull DeepLinkResult deepLinkResult) {
        this.deepLinkResult = deepLinkResult;
        MRGSLog.vp("DeepLink set own result");
    }

    public void setCollectOaid2(boolean collectOaid) {
        this.collectOaid = collectOaid;
    }

    public boolean isInitialized() {
        return params != null;
    }

    public boolean isForwardMetricsEnabled() {
        return null != params && params.isForwardMetricsEnabled();
    }

    public boolean isForwardPaymentsEnabled() {
        return null != params && params.isForwardPaymentsEnabled();
    }

    /**
     * Reads params directly, so initAppsFlyer must have run first. It does nothing when customer
     * ids are disabled or the device id is used as the customer id.
     */
    public void updateCustomerUserId(String customerUserId) {
        MRGSLog.function();

        if (!MRGSAppsFlyer.customerUserIdEnabled || params.shouldUseDeviceIdAsUserId()) {
            return;
        }

        // Outside wait mode the id is just passed to the SDK; in wait mode it must also start the
        // session and flush queued events.
        if (!waitingForCustomerUserId) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerUserId: " + customerUserId);
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            return;
        }

        final Consumer<Context> consumer = (Context appSafeContext) -> {
            setCustomerIdAndStartSession(customerUserId, appSafeContext);
        };

        // If the SDK has already started the action runs now; otherwise startAppsFlyer runs it
        // with its chosen context.
        if (started.get()) {
            consumer.accept(MRGService.getAppContext());
        } else {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerIdAndLogSession - 'postponed' and will be called later");
            postponedConsumer = consumer;
        }
    }

    @Override
    public String getAppsFlyerId() {
        if (isInitialized()) {
            final String uId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            // An empty string is returned both before init and when the SDK has no UID yet.
            return uId != null ? uId : "";
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot get AppsFlyerID cause: MRGSAppsFlyer is disabled by config");
            return "";
        }
    }

    @Override
    public String getCustomerUserId() {
        String result = null;
        if (isInitialized()) {
            // Reads the SDK's stored customer user id property; null and the uninitialized case
            // both become "".
            result = AppsFlyerProperties.getInstance().getString("AppUserId");
        } else {
            MRGSLog.d("MRGSAppsFlyer cannot getCustomerUserId: MRGSAppsFlyer is disabled by config");
        }
        return result != null ? result : "";
    }

    @Override
    public void setConsentData(@NonNull AppsFlyerConsent appsFlyerConsent) {
        checks.ArgumentChecks.checkNotNull(appsFlyerConsent, "AppsFlyerConsent cannot be null.");
        MRGSLog.d(MRGSAppsFlyer.TAG + " consent was set: " + appsFlyerConsent);

        // Consent is cached before the initialization check, so consent given before init is
        // applied from the cache when the SDK starts.
        if (!consentStorage.hasCachedType()) {
            dmaStartPending = true;
        }
        consentStorage.saveConsent(TCFType.MANUAL, appsFlyerConsent);

        if (!isInitialized()) {
            MRGSLog.d(MRGSAppsFlyer.TAG + " MRGSAnalytics wasn't initialized yet.");
            return;
        }

        // The SDK is started here only when the TCF timer was holding it back; otherwise the start
        // comes from startOnActivity.
        if (this.tcfTimer != null) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "Start apps flyer from set consent");
            stopTcfTimer();
            startAppsFlyer(this.context);
        }
    }

    @Override
    public void onCMPConsentCollectionFinished() {
        MRGSLog.d(MRGSAppsFlyer.TAG + " Setting automatic TCF");

        // Same flow as setConsentData, but it caches the AUTOMATIC type, which later enables the
        // SDK's TCF data collection.
        if (!consentStorage.hasCachedType()) {
            dmaStartPending = true;
        }
        consentStorage.saveType(TCFType.AUTOMATIC);

        if (!isInitialized()) {
            MRGSLog.d(MRGSAppsFlyer.TAG + " MRGSAnalytics wasn't initialized yet.");
            return;
        }

        if (this.tcfTimer != null) {
            MRGSLog.d(MRGSAppsFlyer.TAG + " Start AppsFlyer from automatic TCF");
            stopTcfTimer();
            startAppsFlyer(this.context);
        }
    }

    @Override
    public void setConversionListener(@Nullable MRGSAppsFlyerConversionListener listener) {
        // A null listener clears the stored one; a non-null one also gets every cached payload at
        // once.
        this.listenerData = games.my.mrgs.utils.optional.Optional.ofNullable(listener);
        replayConversionData(listener);
    }

    @Override
    public void setDeepLinkListener(DeepLinkListener deepLinkListener) {
        // A result buffered before this call is delivered once to the new listener and then
        // dropped.
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
        if (null != deepLinkResult) {
            deepLinkListener.onDeepLinking(deepLinkResult);
            deepLinkResult = null;
        }
    }

    public final void sendDmaStartEvent() {
        // Only used when a TCF wait is set, and only when a consent type is cached.
        if (params.getWaitForTCF() <= 0) {
            return;
        }

        final TCFType type = consentStorage.getCachedType();
        if (type == null) {
            return;
        }

        // This local map hides the params field, so the wait value is read through this.params.
        Map<String, Object> params = new HashMap<>();
        // Timer-driven starts add startedByTimer and the wait in seconds, for example waitForTCF
        // 5.
        if (tcfTimerFired) {
            params.put("startedByTimer", "true");
            params.put("waitForTCF", this.params.getWaitForTCF());
        }

        if (type == TCFType.AUTOMATIC) {
            params.put("tcfString", MRGS.getTcfString(context));
        } else if (type == TCFType.MANUAL) {
            AppsFlyerConsent consent = consentStorage.getCachedConsent();
            if (consent == null) {
                // A missing manual consent falls back to the same non-GDPR consent that
                // applyCachedTcfConsent uses.
                consent = new AppsFlyerConsent(false);
            }

            Boolean hasUserConsentForDataUsage = consent.getHasConsentForDataUsage();
            Boolean hasUserConsentForAdsPersonalization = consent.getHasConsentForAdsPersonalization();

            params.put("isUserSubjectToGDPR", consent.isUserSubjectToGDPR());
            // Null consent flags are reported as false.
            params.put("dataUsage", hasUserConsentForDataUsage != null ? hasUserConsentForDataUsage : false);
            params.put("adsPersonalization", hasUserConsentForAdsPersonalization != null ? hasUserConsentForAdsPersonalization : false);
        }

        InternalTracker internalTracker = InternalTracker.getInstance();
        // The event goes to the internal tracker and also through sendEvent, so the AppsFlyer copy
        // obeys the customer-id queueing.
        internalTracker.trackEvent("mrgs_dma_start", params);
        sendEvent("mrgs_dma_start", params);
    }

    public static void applyCustomerUserId(final String userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        MRGSLog.d("MRGSAppsFlyer.init setCustomerUserId: " + userId);
    }

    public final void setCustomerIdAndStartSession(final String customerId, final Context appSafeContext) {
        // The flag is cleared before the session is logged and the queue is flushed, so resent
        // events take the direct send path.
        waitingForCustomerUserId = false;
        MRGSLog.d(MRGSAppsFlyer.TAG + "#setCustomerIdAndLogSession: " + customerId);
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerId, appSafeContext);
        scheduleResendMissedEvents();
    }

    public final void fetchDeviceIdAndSend(final String eventName, final Map eventParameters) {
        // The device id is fetched asynchronously; the event is logged from the callback.
        MRGSDevice.getInstance().getOpenUDID((String result) -> {
            sendLogEvent(eventParameters, eventName, result);
        });
    }

    public final void sendLogEvent(final Map eventParameters, final String eventName, final String deviceId) {
        // The caller's map is copied rather than changed; null, as the session-time events pass,
        // becomes an empty map.
        final Map<String, Object> parameters = eventParameters != null ? new HashMap<>(eventParameters) : new HashMap<>();

        parameters.put("sender", "client");
        parameters.put("mrgs_device_id", deviceId);
        final String userId = MRGSUsers.getInstance().getCurrentUserId();
        // mrgs_user_id is added only when the current user id is non-empty, while mrgs_device_id
        // is always set.
        if (StringHelper.isNotEmpty(userId)) {
            parameters.put("mrgs_user_id", userId);
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, parameters);
    }

    public final void startAppsFlyer(final Context context) {
        if (isInitialized() && started.compareAndSet(false, true)) {

            // Cached consent is pushed to the SDK before start, so the first session already
            // carries it.
            if (params.getWaitForTCF() > 0) {
                applyCachedTcfConsent();
            }

            Context appSafeContext = context;
            // An Activity is preferred as the start context; when none is current, the passed
            // context is used.
            if (!(context instanceof Activity)) {
                Activity activity = MRGService.getInstance().getCurrentActivity();
                if (activity != null) {
                    appSafeContext = activity;
                }
            }

            MRGSLog.d(MRGSAppsFlyer.TAG + " AppsFlyer is started: " + appSafeContext);

            AppsFlyerLib.getInstance().start(appSafeContext);
            final AppsFlyerStateObserver serviceHelper = ServiceLocator.get(AppsFlyerStateObserver.class);
            serviceHelper.onStarted();

            // The volatile field is read once and cleared before running, so the postponed action
            // runs at most once.
            final Consumer<Context> consumer = this.postponedConsumer;
            if (consumer != null) {
                this.postponedConsumer = null;
                consumer.accept(appSafeContext);
            }
            // dmaStartPending is not reset here; the started flag keeps this block from running
            // again.
            if (dmaStartPending) {
                sendDmaStartEvent();
            }
        }
    }

    public final void scheduleResendMissedEvents() {
        // With an empty queue nothing is scheduled; otherwise the queue is drained on a background
        // thread.
        if (missedEvents.isEmpty()) {
            MRGSLog.d(MRGSAppsFlyer.TAG + "#resendMissedEvents skipped, cause: no missed events.");
            return;
        }
        Threads.executeInBackground(() -> {
            resendMissedEvents();
        });
    }

    public final void resendMissedEvents() {
        MRGSLog.d(MRGSAppsFlyer.TAG + "#resendMissedEvents, missed events (count): " + missedEvents.size());
        // Iterates a snapshot of the synchronized list and resends each event through sendEvent.
        for (Pair<String, Map> pair : new ArrayList<>(missedEvents)) {
            sendEvent(pair.first, pair.second);
        }
        missedEvents.clear();
    }

    /**
     * Payloads are replayed in a fixed order: success, fail, app open, then attribution failure,
     * each only if cached.
     */
    public final void replayConversionData(final MRGSAppsFlyerConversionListener applied) {
        if (applied == null) {
            return;
        }

        if (successData.isPresent()) {
            applied.onConversionDataSuccess(successData.get());
        }

        if (failData.isPresent()) {
            applied.onConversionDataFail(failData.get());
        }

        if (appOpenData.isPresent()) {
            applied.onAppOpenAttribution(appOpenData.get());
        }

        if (attributionFailData.isPresent()) {
            applied.onAttributionFailure(attributionFailData.get());
        }
    }

    public final void logDebug(String message) {
        // Nothing is logged before init or when debug is off in the config.
        final boolean debugAllow = params != null && params.isDebuggable();
        if (!debugAllow) {
            return;
        }
        Log.d(MRGSAppsFlyer.TAG, message);
    }

    public final void applyCachedTcfConsent() {
        final TCFType type = consentStorage.getCachedType();

        if (type == null) {
            return;
        }

        // AUTOMATIC turns on the SDK's own TCF data collection, while MANUAL passes the stored
        // consent object.
        if (type == TCFType.AUTOMATIC) {
            MRGSLog.d(MRGSAppsFlyer.TAG + " Set automatic TCF consent from cache");
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else if (type == TCFType.MANUAL) {
            AppsFlyerConsent appsFlyerConsent = consentStorage.getCachedConsent();

            if (appsFlyerConsent == null) {
                MRGSLog.d(MRGSAppsFlyer.TAG + " Cached consent is null, set consent as nonGDPR");
                appsFlyerConsent = new AppsFlyerConsent(false);
            }

            MRGSLog.d(MRGSAppsFlyer.TAG + " Set manual TCF consent: " + appsFlyerConsent);
            AppsFlyerLib.getInstance().setConsentData(appsFlyerConsent);
        }
    }

// ---------------------------------------------------------------
//  Cumulative session time tracking
// ---------------------------------------------------------------

    public static final long threshold10MinSec  = TimeUnit.MINUTES.toSeconds(10);
    /**
     * Milestone thresholds in seconds: 600, 1800, 3600, 5400 and 10800.
     */
    public static final long threshold30MinSec  = TimeUnit.MINUTES.toSeconds(30);
    public static final long threshold60MinSec  = TimeUnit.HOURS.toSeconds(1);
    public static final long threshold90MinSec  = TimeUnit.MINUTES.toSeconds(90);
    public static final long threshold180MinSec = TimeUnit.HOURS.toSeconds(3);

    public void trackTotalSessionTime() {
        if (!isInitialized()) {
            MRGSLog.d("MRGSAppsFlyer track total session skipped, case: MRGSAnalytics wasn't initialised.");
            return;
        }

        // Allowed only when markFirstSessionIfNeeded flagged this install on a first session.
        if (!isSessionTimeToUserAllowed()) {
            MRGSLog.d("MRGSAppsFlyer sending session time is disabled.");
            return;
        }

        final AppSessionInfo info = (AppSessionInfo) AppInfo.getInstance();
        // Cumulative time is in seconds; the log divides by 60 to show minutes.
        final long currentTimeSec = info.getCumulativeSessionTime();

        MRGSLog.d(String.format(Locale.ENGLISH,
                "Received cumulative session time AppsFlyer - %d min. Last reported - %d min.",
                currentTimeSec / 60, getLastReportedSessionTime() / 60));

        // Each milestone fires when the total is at or past it and the last saved total was below
        // it. For example, with a last total of 500 and a current total of 2000, the 10 and 30
        // minute events fire but the 60 minute one does not.
        if (currentTimeSec >= threshold10MinSec && getLastReportedSessionTime() < threshold10MinSec) {
            sendEvent("mrgs_cumulative_session_time_10min", (Map) null);
        }
        if (currentTimeSec >= threshold30MinSec && getLastReportedSessionTime() < threshold30MinSec) {
            sendEvent("mrgs_cumulative_session_time_30min", (Map) null);
        }
        if (currentTimeSec >= threshold60MinSec && getLastReportedSessionTime() < threshold60MinSec) {
            sendEvent("mrgs_cumulative_session_time_60min", (Map) null);
        }
        if (currentTimeSec >= threshold90MinSec && getLastReportedSessionTime() < threshold90MinSec) {
            sendEvent("mrgs_cumulative_session_time_90min", (Map) null);
        }
        if (currentTimeSec >= threshold180MinSec && getLastReportedSessionTime() < threshold180MinSec) {
            sendEvent("mrgs_cumulative_session_time_180min", (Map) null);
        }

        // The current total is saved after the checks, so the next call compares against it and a
        // milestone fires only on the call that first crosses it.
        saveLastReportedSessionTime(currentTimeSec);
    }

    public final void saveLastReportedSessionTime(final long totalSessionTimeSec) {
        MRGS.setUserDefaults("mrgs.analytics.last_reported_total_session_time", totalSessionTimeSec);
    }

    public final long getLastReportedSessionTime() {
        return MRGS.getUserDefaults("mrgs.analytics.last_reported_total_session_time", 0L);
    }

    public final long getAllSessionCount() {
        return MRGS.getUserDefaults("allSessionKey", 0);
    }

    public final void markFirstSessionIfNeeded() {
        // Both the session count and the last reported time must be 0, which holds only before any
        // session or report has been recorded.
        if (getAllSessionCount() == 0 && getLastReportedSessionTime() == 0) {
            markSessionTimeAllowed();
        }
    }

    public final void markSessionTimeAllowed() {
        PreferencesProvider.getPreferences("mrgservice.comon.analytics_shared_preferences")
                .edit()
                .putBoolean("allow_send_session_time_to_user", true)
                .apply();
    }

    public final boolean isSessionTimeToUserAllowed() {
        // Defaults to false, so session-time milestones are sent only after markSessionTimeAllowed
        // has written true.
        return PreferencesProvider.getPreferences("mrgservice.comon.analytics_shared_preferences")
                .getBoolean("allow_send_session_time_to_user", false);
    }

    public final void onConsentStatusChanged(ConsentStatus consentStatus) {
        MRGSLog.d(MRGSAppsFlyer.TAG + "#onConsentCollectionChanged: " + consentStatus);

        // FINISHED maps to automatic TCF, NOT_TCF_COUNTRY to a non-GDPR consent, and TIMEOUT to a
        // GDPR consent with no permissions.
        if (consentStatus == ConsentStatus.FINISHED) {
            onCMPConsentCollectionFinished();
        } else if (consentStatus == ConsentStatus.NOT_TCF_COUNTRY) {
            setConsentData(AppsFlyerConsent.forNonGDPRUser());
        } else if (consentStatus == ConsentStatus.TIMEOUT) {
            // On timeout, consent that is already cached is left in place instead of being
            // replaced by the denial.
            if (!consentStorage.hasCachedType()) {
                setConsentData(AppsFlyerConsent.forGDPRUser(false, false));
            }
        } else {
            MRGSLog.warning(MRGSAppsFlyer.TAG + " onConsentCollectionChanged unknown status: "
                    + consentStatus);
        }
    }

    public final void startTcfTimer(long time) {
        MRGSLog.d(MRGSAppsFlyer.TAG + " TCF timer started");
        // Any earlier timer is cancelled first, so only one can be pending. The delay is in
        // seconds, so 10 gives 10000 ms.
        stopTcfTimer();

        tcfTimer = () -> {
            onTcfTimeout();
        };
        mainHandler.postDelayed(tcfTimer, time * 1000);
    }

    public final void onTcfTimeout() {
        MRGSLog.d(MRGSAppsFlyer.TAG + " TCF timer ended");
        // The flag is set before consent is applied, so the DMA event sent at start records that
        // the timer started the SDK.
        tcfTimerFired = true;
        // Builds a consent with GDPR subject true and both data usage and ads personalization
        // false. setConsentData still sees the timer set, so it stops the timer and starts the
        // SDK.
        setConsentData(new AppsFlyerConsent(true, false, false));
    }

    public final void stopTcfTimer() {
        if (tcfTimer != null) {
            // Removing the runnable and clearing the field lets this be called repeatedly; a
            // second call does nothing.
            mainHandler.removeCallbacks(tcfTimer);
            tcfTimer = null;
            MRGSLog.d(MRGSAppsFlyer.TAG + " TCF timer stopped");
        }
    }

}
