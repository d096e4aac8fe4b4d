/*
 * Implements the service singleton: one initialize call stores settings, sets up device
 * identifiers, modules, the request transfer machinery, remote config and lifecycle tracking, and
 * only then marks the service initialized. Server responses come back through onLoadSuccess and
 * onLoadError. These fan them out to callbacks registered per action name and pass server data and
 * promo banner payloads to the delegate on the main thread via mainHandler. LifecycleMonitor
 * callbacks drive session tracking, module notification and the starting and stopping of
 * RequestDispatcher. The listener collections are shared across threads: the action map is guarded
 * by this object's monitor, and the activity-result list by its own.
 */
package games.my.mrgs.internal;

import remoteconfig.RemoteConfigImpl;
import remoteconfig.RemoteConfigProvider;
import remoteconfig.MRGSConfig;

import torberel.TorbeRelResult;
import torberel.ComplianceController;

import games.my.mrgs.utils.MRGSStringUtils;

import app.identity.DeviceIdManager;
import app.identity.OpenUdidManager;
import app.identity.VendorIdManager;

import games.my.mrgs.internal.utils.Preconditions;
import common.PrivacySettings;
import app.util.Threads;

import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

import games.my.mrgs.internal.settings.MRGSSettings;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;
import core.ThreadRegistry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import games.my.mrgs.MRGSBroadcastReceiver;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.diagnostics.SelfDiagnosticsMonitor;
import games.my.mrgs.internal.lifecycle.LifecycleMonitor;
import games.my.mrgs.internal.logger.LogSink;
import games.my.mrgs.internal.logger.MRGSFileLogger;
import games.my.mrgs.internal.payautotracker.InAppPurchaseTracker;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InternalMrgService extends MRGService implements MRGSTransferManager.DataLoadCallback, RemoteConfigProvider.ConfigListener {

    /**
     * Holds the API host used for requests; setHost changes it.
     */
    public final DefaultApiUrls storage = new DefaultApiUrls();
    public final ModuleManager moduleManager = new ModuleManager();
    /**
     * Guarded by synchronizing on the list itself; add, remove and dispatch all take that lock.
     */
    public final List<ActivityResultListener> activityResultListeners = new ArrayList<ActivityResultListener>();
    /**
     * Maps a server action name to its callbacks and is guarded by this object's monitor. The
     * notify methods copy a list out under that lock before calling the callbacks.
     */
    public final Map<String, List<MRGSTransferManager.DataLoadCallback>> listenersByAction = new HashMap<String, List<MRGSTransferManager.DataLoadCallback>>();
    /**
     * Created in initialize before the transfer manager starts, so response handling always has a
     * handler to post to.
     */
    public Handler mainHandler = null;
    /**
     * initStarted makes initialize refuse a second call, while initialized becomes true only after
     * every initialize step has run; checkIntegration requires initialized.
     */
    public boolean initStarted = false;
    public boolean initialized = false;
    /**
     * Starts from the params but can be switched on, never off, by an isTest flag in a server
     * response.
     */
    public boolean debuggable = false;
    public boolean testDevice = false;
    public boolean crashReportEnabled = false;
    public String utmSource = null;
    public LogSink fileLogger;
    public Context appContext;
    /**
     * Lets exactly one reportSessionMetrics call on this instance take the first-launch branch.
     */
    public final AtomicBoolean firstLaunchFlag = new AtomicBoolean(true);

    public MRGSServerData.MRGSServerDataDelegate serverDataDelegate = null;
    public ServerTimeClock serverTimeClock;

    @Override
    public void checkIntegration() {
        checkIntegration(null);
    }

    @Override
    public void checkIntegration(Consumer<MRGSTorbeRelResult> callback) {
        // Even when the service is not initialized, the caller still gets a FAILED result rather
        // than no answer.
        if (!initialized) {
            MRGSLog.error("MRGService#checkIntegration failed: MRGService wasn't initialised");
            if (callback != null) {
                callback.accept(
                    TorbeRelResult.create(
                        MRGSTorbeRelResult.Status.FAILED,
                        "MRGService wasn't initialised"
                    )
                );
            }
            return;
        }

        // Uses the options stored in settings by initialize, not an object supplied by the caller.
        MRGServiceParams params = MRGSSettings.getDefault().getOptions();
        ComplianceController.getInstance().checkIntegration(params, moduleManager, callback);
    }

    /**
     * Static entry point that checks its arguments, then initializes the singleton. The cast
     * assumes MRGService.getInstance returns this class and throws ClassCastException otherwise.
     */
    public static synchronized void service(Context context, MRGServiceParams params, List<MRGSModuleParams> modulesParams, MRGSServerData.MRGSServerDataDelegate delegate) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkNotNull(params, "MRGServiceParams cannot be null");

        final InternalMrgService mrgService = (InternalMrgService) MRGService.getInstance();
        mrgService.initialize(context, params, modulesParams, delegate);
    }

    /**
     * Builds the params through settings.readXmlConfig from appId and appSecret, then initializes
     * with an empty module list. A config that cannot be read ends in IllegalArgumentException.
     */
    public static void service(Context context, String appId, String appSecret, MRGSServerData.MRGSServerDataDelegate delegate) {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkStringNotEmpty(appId, "MRGS appId cannot be null or empty");
        Preconditions.checkStringNotEmpty(appSecret, "MRGS appSecret cannot be null or empty");

        final MRGSSettings settings = MRGSSettings.getDefault();
        if (settings.readXmlConfig(context, appId, appSecret)) {
            service(context, settings.getOptions(), Collections.<MRGSModuleParams>emptyList(), delegate);
        } else {
            throw new IllegalArgumentException(
                "Couldn't read MRGService.xml config! \n" +
                "Make sure you put your xml config in root assets folder or use " +
                "MRGService.service(Context, MRGServiceParams, List<MRGSModuleParams>, " +
                "MRGSServerDataDelegate); to initialise MRGService through code. \n" +
                "Learn more: https://docs.example/Doc/ru/install/android/#2-"
            );
        }
    }

    /**
     * Keeps an application-level context: an Application is stored as is, and any other context is
     * replaced by its application context. Null is logged and ignored, and initialize later
     * overwrites this value.
     */
    public static void setAppContext(Context context) {
        if (context == null) {
            MRGSLog.error("setAppContext value is null!!!");
            return;
        }

        final InternalMrgService mrgService = (InternalMrgService) MRGService.getInstance();
        if (context instanceof Application) {
            mrgService.appContext = context;
        } else {
            mrgService.appContext = context.getApplicationContext();
        }
    }

    /**
     * Null listeners and listeners already registered (by equals) are ignored, so each listener is
     * called once per result.
     */
    public void addActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            if ((listener != null) && (!activityResultListeners.contains(listener))) {
                activityResultListeners.add(listener);
            }
        }
    }

    /**
     * Creates the list for a new action on demand. A listener already on that action is not added
     * twice, so it fires once per response.
     */
    public synchronized void addActionListener(String actionName, MRGSTransferManager.DataLoadCallback listener) {
        List<MRGSTransferManager.DataLoadCallback> listeners = listenersByAction.get(actionName);
        if (listeners == null) {
            listeners = new LinkedList<MRGSTransferManager.DataLoadCallback>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        listenersByAction.put(actionName, listeners);
    }

    /**
     * Runs only once per instance; any later call only logs a warning and records the repeat. The
     * steps run in dependency order: anonymization is set before the identifier managers, the
     * handler exists before transfers start, and the initialized flag is set last.
     */
    public final synchronized void initialize(Context context,
                                         MRGServiceParams params,
                                         List<MRGSModuleParams> modulesParams,
                                         MRGSServerData.MRGSServerDataDelegate delegate) {
        if (initStarted) {
            MRGSLog.warning("MRGService initialization method was called more than once!");
            ComplianceController.getInstance().markInitializationRepeated();
            return;
        }
        // Set before any other work, so any later call is refused even if this one throws partway
        // through.
        initStarted = true;

        SelfDiagnosticsMonitor monitor = SelfDiagnostics.monitor;
        monitor.scheduleCoreInitCheck();
        long time = System.currentTimeMillis();
        MRGSLog.function();

        ComplianceController.getInstance().setBundleId(context.getPackageName());
        ComplianceController.getInstance().markInitializationStarted();
        MRGSLog.d(String.format("MRGS Initialization (%s:%s)", "6.19.1", 11412));

        // Storing the application context means the service holds no reference to the passed
        // activity.
        appContext = context.getApplicationContext();

        serverDataDelegate = delegate;
        // The file logger is created first because ServiceLogger and the transfer manager both
        // receive it.
        fileLogger = MRGSFileLogger.create(context);
        serverTimeClock = ServerTimeClock.getInstance(context);
        ServiceLogger.getInstance().setSink(fileLogger);

        // Hands the params' appId and appSecret to the shared ApplicationInfo2 through its two
        // override setters; the cast requires AppInfo.getInstance to return that type.
        ApplicationInfo2 applicationInfo = (ApplicationInfo2) AppInfo.getInstance();
        applicationInfo.setBundleIdOverride(params.getAppId());
        applicationInfo.setBundleNameOverride(params.getAppSecret());
        final MRGSSettings settings = MRGSSettings.getDefault();
        settings.setOptions(params.copy());
        settings.setExtSdkOptions(modulesParams);
        settings.saveSettings(appContext);

        // Sets the debug, crash report, test device and utm source fields before sendUtmSource
        // reads utmSource.
        applyServiceParams(params);

        final MRGSPlatform platform = params.getPlatform();
        // User anonymization sets the global privacy flag and the opt-out of each identifier
        // manager below, all from this one value.
        final boolean disabledAndroidId = params.isUserAnonymizationEnabled();
        PrivacySettings.anonymizationEnabled = disabledAndroidId;
        DeviceIdManager.init(platform, disabledAndroidId);
        VendorIdManager.init(platform, disabledAndroidId);
        OpenUdidManager.getInstance().setPlatform(platform);
        OpenUdidManager.getInstance().setOptOut(disabledAndroidId);

        final Map serviceMap = settings.getExtSdkOptions();
        final Map extraMap = settings.getXmlParams();
        // Modules receive the stored options plus the module and XML param maps, and they exist
        // before the lifecycle and remote config hooks below can reach them.
        moduleManager.initModules(this, settings.getOptions(), serviceMap, extraMap);

        // The handler is needed before MRGSTransferManager starts, because onLoadSuccess posts
        // ServerData and PromoBanners payloads to it.
        createMainHandler();
        // Whatever thread calls initialize is registered as the main thread.
        ThreadRegistry.registerMainThread(Thread.currentThread());

        MRGSLog.d("initialization MRGService!");
        // Throws RuntimeException when the dependency version check fails, which leaves
        // initStarted true and initialized false.
        checkVersion();

        // This service becomes the transfer manager's callback, so responses reach onLoadSuccess
        // and onLoadError.
        MRGSTransferManager.initialize(fileLogger, this);
        RequestDispatcher.startTransferThread(this);

        // Runs after the transfer manager is started, since it may enqueue a tracking request.
        sendUtmSource(context);
        // Server data is enabled only when a delegate was supplied to receive it.
        if (delegate != null) {
            MRGSServerData.getInstance().enable();
        }

        registerLifecycleCallbacks();

        final RemoteConfigImpl remoteConfig = (RemoteConfigImpl) RemoteConfigProvider.getInstance();
        flushQueue();
        remoteConfig.setLoggingEnabled(false);
        remoteConfig.addListener(this);
        // Routes responses whose action is config to the remote config object through
        // notifyDataLoaded.
        addActionListener("config", remoteConfig);
        remoteConfig.applyLoggingSettings();

        // Set only after all setup above, so checkIntegration called before this point reports
        // FAILED.
        initialized = true;

        ComplianceController.getInstance().markMrgsInitialized();
        monitor.markCoreInitFinished();

        // The standalone purchase tracker starts only when automatic payment tracking is on and no
        // BILLING module is loaded.
        if (settings.getOptions().isAutomaticPaymentTracking()
            && !moduleManager.hasModule(MRGSModules.BILLING.moduleName)) {
            InAppPurchaseTracker.getOrCreateInstance().initialize(context);
        }

        MRGSLog.d("[TIMING] MRGS.service() took " + (System.currentTimeMillis() - time) + " ms");
    }

    public void clearUserData(String userId) {
        moduleManager.setCustomerId(userId);
    }

    /**
     * Connects LifecycleMonitor events to this service: first start and last stop go to the
     * application handlers, and pause and resume go to the activity handlers.
     */
    public final void registerLifecycleCallbacks() {
        SelfDiagnostics.monitor.scheduleTrackingSessionCheck();
        final LifecycleMonitor lifecycleMonitor = LifecycleMonitor.getInstance();
        lifecycleMonitor.setOnLifecycleListener(new LifecycleMonitor.LifecycleListener() {
            @Override
            public void onFirstStarted(Activity activity) {
                InternalMrgService.this.onApplicationStarted(activity);
            }

            @Override
            public void onLastStopped(Activity activity) {
                InternalMrgService.this.onApplicationStopped(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                InternalMrgService.this.onActivityPaused2(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                InternalMrgService.this.onActivityResumed2(activity);
            }

        });
    }

    /**
     * Sends the install source at most until the server confirms it. MRGSIsSourceSent is set only
     * by onLoadSuccess after an OK reply to a VENDOR-marked Tracking request, so a failed send is
     * retried on the next call.
     */
    public final void sendUtmSource(Context context) {
        if (MRGS.getUserDefaults("MRGSIsSourceSent", false)) return;

        String sourceApp;
        // A utm source from the params takes priority over the vendor app lookup.
        if (MRGSStringUtils.isNotEmpty(utmSource)) {
            sourceApp = utmSource;
        } else {
            try {
                String vendorApp = "com.my.games.vendorapp";
                // Reads the vendor app's resources for a string whose resource name equals this
                // app's package name. If the app or the resource is missing, sourceApp stays null
                // and nothing is sent.
                Context context_vendor = context.createPackageContext(vendorApp, Context.CONTEXT_RESTRICTED);
                String MRGS_PREFIX = context.getPackageName();
                sourceApp = null;
                int PREFIX_RESOURCE_ID = context_vendor.getResources().getIdentifier(MRGS_PREFIX, "string", context_vendor.getPackageName());
                // getIdentifier returns 0 when no such resource exists, so this guard skips the
                // read.
                if (PREFIX_RESOURCE_ID > 0) {
                    sourceApp = context_vendor.getResources().getString(PREFIX_RESOURCE_ID);
                }
            } catch (PackageManager.NameNotFoundException e) {
                sourceApp = null;
                MRGSLog.d(String.format("Could not find source app %s", "com.my.games.vendorapp"));
            }
        }

        if ((sourceApp != null) && (sourceApp.length() > 0)) {
            MRGSMap dict = new MRGSMap();
            dict.put("GET", new MRGSMap("action", "Tracking"));
            dict.put("POST", new MRGSMap("tracking", new MRGSMap("utm_source", sourceApp)));
            // VENDOR marks the request so that onLoadSuccess can recognise its OK reply and set
            // MRGSIsSourceSent.
            dict.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true).addObject("VENDOR", true));
            MRGSTransferManager.enqueueRequest(dict);

            // The source is stored and broadcast as soon as the request is queued, before the
            // server confirms it.
            MRGS.setUserDefaults("MRGSUtmSource", sourceApp);
            games.my.mrgs.MRGSBroadcastReceiver.onVendorReceive(context, sourceApp);
        }
    }

    /**
     * Removes by equals; an unknown or null listener is a no-op.
     */
    public void removeActivityResultListener(ActivityResultListener listener) {
        synchronized (activityResultListeners) {
            activityResultListeners.remove(listener);
        }
    }

    /**
     * An emptied list stays in the map, so later notifications for that action simply find no
     * callbacks.
     */
    public synchronized void removeActionListener(String actionName, MRGSTransferManager.DataLoadCallback listener) {
        List<MRGSTransferManager.DataLoadCallback> listeners = listenersByAction.get(actionName);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public final void applyServiceParams(MRGServiceParams params) {
        MRGSLog.function();
        debuggable = params.isDebuggable();
        crashReportEnabled = params.isCrashReportEnabled();
        testDevice = params.isTestDevice();
        utmSource = params.getUtmSource();

        // Reflection.throwOnError follows only the params' debuggable value; the later isTest
        // switch in onLoadSuccess does not update it.
        Reflection.throwOnError = debuggable;
    }

    //region DataLoadCallback
    @Override
    public void onLoadError(MRGSMap sentData, String statusCode, MRGSMap headers) {
        // The action is read from sentData.params.GET.action. If any level is missing, only the
        // general error is logged and no action callback is told.
        MRGSLog.error("uploadFailed error = " + statusCode);
        if (sentData != null) {
            final MRGSMap params = (MRGSMap)sentData.valueForKey("params");
            if (params != null) {
                final MRGSMap get = (MRGSMap)params.valueForKey("GET");
                if (get != null) {
                    final String action = (String) get.valueForKey("action");
                    MRGSLog.error("action = " + action + " uploadFailed error = " + statusCode);
                    notifyUploadFailed(sentData, statusCode, headers, action);
                }
            }
        }
    }

    @Override
    public void onLoadSuccess(String response, MRGSMap postData) {
        // Parses the JSON body and ignores responses without an action. Action callbacks are
        // notified before the server time, tracking and delegate handling below.
        MRGSLog.function();
        MRGSLog.d("loadData = " + response);

        final MRGSMap loadMap = MRGSJson.mapWithString(response);
        if (loadMap != null && loadMap.valueForKey("action") != null) {

            if (loadMap.containsKey("isTest")) {
                final String isTest = (String) loadMap.get("isTest");
                // An isTest value of "1" turns debuggable on, and any other value leaves it
                // unchanged, while log rotation follows the latest isTest value.
                debuggable = debuggable || "1".equals(isTest);
                if (fileLogger != null) {
                    fileLogger.setRotationEnabled("1".equals(isTest));
                }
            }

            final String action = loadMap.valueForKey("action").toString();
            notifyDataLoaded(response, postData, action);

            if (loadMap.containsKey("currentTime")) {
                // currentTime is treated as seconds by ServerTimeClock; Long.parseLong throws
                // NumberFormatException if the value is not a whole number.
                final long serverTime = Long.parseLong(loadMap.valueForKey("currentTime").toString());
                serverTimeClock.updateServerTime(serverTime);
            }

            if (action.equals("Tracking")) {
                if (loadMap.containsKey("response")) {
                    // An OK reply to any Tracking request clears the stored referral params and
                    // marks the referrer as checked.
                    if (loadMap.get("response").equals("OK")) {
                        MRGSBroadcastReceiver.removeReferralParams();
                        MRGS.setUserDefaults("MRGSIsRefferChecked", true);
                        // The VENDOR flag comes from the request's own SENDING_PARAMS, which
                        // sendUtmSource sets and sendReferralIfPresent does not.
                        final Object sendingParams = postData.getFromPath("SENDING_PARAMS", "VENDOR");
                        final boolean vendor = (sendingParams == null) ? false : (Boolean)sendingParams;
                        if (vendor) {
                            MRGS.setUserDefaults("MRGSIsSourceSent", true);
                        }
                    }
                }
            }

            // A response carrying errorText is only logged, and its ServerData or PromoBanners
            // payload is then not delivered.
            final Object errorText = loadMap.valueForKey("errorText");
            if (errorText != null) {
                final String error = errorText.toString();
                MRGSLog.d("action = " + action);
                MRGSLog.d("errorText = " + error);
            } else if (action.equals("ServerData")) {
                final MRGSMap map = (MRGSMap)loadMap.valueForKey("response");
                if (map != null) {
                    final MRGSMap client = (MRGSMap)map.valueForKey("client");
                    if (serverDataDelegate != null) {
                        if (client != null) {
                            final Message msg = new Message();
                            msg.arg1 = 1000;
                            msg.obj = client;
                            mainHandler.sendMessage(msg);
                        }
                    } else {
                        MRGSLog.error("_loadDelegate is null");
                    }
                }
            } else if (action.equals("PromoBanners")) {
                if (serverDataDelegate != null) {
                    final MRGSMap map = (MRGSMap)((MRGSMap)loadMap.valueForKey("response")).valueForKey("client");
                    if (map != null) {
                        final Message msg = new Message();
                        msg.arg1 = 1001;
                        msg.obj = map;
                        mainHandler.sendMessage(msg);
                    }
                } else {
                    MRGSLog.error("_loadDelegate is null");
                }
            }
        }
    }
    //endregion DataLoadCallback

    @Override
    public void onConfigChanged(MRGSConfig config) {
        // Remote config changes are passed on to the modules as attribution data.
        moduleManager.notifyAttribution(config);
    }

    @Override
    public Activity getCurrentActivity() {
        return LifecycleMonitor.getInstance().getCurrentActivity();
    }

    @Override
    public int getServerTime() {
        // Returns 0 before initialize creates the clock or while no server offset is known; the
        // epoch seconds are narrowed to int.
        return (serverTimeClock != null) ? (int) serverTimeClock.getServerTime() : 0;
    }

    @Override
    public boolean isAppActive() {
        return LifecycleMonitor.getInstance().isInForeground();
    }

    @Override
    public boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    @Override
    public boolean isDebuggable() {
        return debuggable;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isTestDevice() {
        return testDevice;
    }

    /**
     * Copies the action's callbacks under the lock and calls them without holding it, so a
     * callback can add or remove listeners while the loop runs over the copy.
     */
    public final void notifyUploadFailed(MRGSMap sentData, String statusCode, MRGSMap headers, String action) {
        final List<MRGSTransferManager.DataLoadCallback> listeners;
        synchronized (this) {
            final List<MRGSTransferManager.DataLoadCallback> registered = listenersByAction.get(action);
            listeners = (registered == null) ? null : new ArrayList<MRGSTransferManager.DataLoadCallback>(registered);
        }
        if (listeners != null) {
            for (final MRGSTransferManager.DataLoadCallback listener : listeners) {
                listener.onLoadError(sentData, statusCode, headers);
            }
        }
    }

    /**
     * Uses the same copy-then-call pattern as notifyUploadFailed; an action with no registered
     * list is ignored.
     */
    public final void notifyDataLoaded(String response, MRGSMap postData, String action) {
        final List<MRGSTransferManager.DataLoadCallback> callbacks;
        synchronized (this) {
            final List<MRGSTransferManager.DataLoadCallback> registered = listenersByAction.get(action);
            callbacks = (registered == null) ? null : new ArrayList<MRGSTransferManager.DataLoadCallback>(registered);
        }
        if (callbacks != null) {
            for (final MRGSTransferManager.DataLoadCallback callback : callbacks) {
                callback.onLoadSuccess(response, postData);
            }
        }
    }

    public final void checkVersion() {
        if (!DependencyVersionChecker.checkDependencyVersions("6.19.1")) {
            throw new RuntimeException("MRGService and MRGServiceDependencies have different version!!!");
        }
    }

    /**
     * Returns true only when referral params exist and a Tracking request was queued. No context,
     * no params, or the _mrgs_removed marker give false. For example, params {utm_source: x}
     * become POST tracking {utm_source: x}, sent immediately.
     */
    public boolean sendReferralIfPresent() {
        if (appContext != null) {
            final Map<String, String> referParams = MRGSBroadcastReceiver.retrieveReferralParams();
            MRGSMap referrerInfo = new MRGSMap();
            referrerInfo.putAll(referParams);
            if (referrerInfo.size() > 0) {
                if (referrerInfo.containsKey("_mrgs_removed")) {
                    return false;
                } else {
                    MRGSMap dict = new MRGSMap();
                    dict.put("GET", new MRGSMap("action", "Tracking"));
                    dict.put("POST", new MRGSMap("tracking", referrerInfo));
                    dict.put("SENDING_PARAMS", new MRGSMap("SEND_NOW", true));
                    MRGSTransferManager.enqueueRequest(dict);
                    return true;
                }
            }
        }
        return false;
    }

    public String getDeviceId() {
        return moduleManager.getDeviceId(appContext);
    }

    public AppsFlyerProvider getAnalyticsSettings() {
        return moduleManager.getAppsFlyerModule();
    }

    public Context getAppContext2() {
        return appContext;
    }

    public ApiUrls getStorage() {
        return storage;
    }

    public ServiceStub flushQueue() {
        moduleManager.getPlaceholder();
        return null;
    }

    public final void createMainHandler() {
        Handler.Callback handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages come from onLoadSuccess: arg1 1000 goes to loadServerDataDidFinished
                // and 1001 to loadPromoBannersDidFinished. Any other message returns false and
                // falls through to the Handler's own handleMessage.
                if ((msg.arg1 == 1000) && (msg.obj instanceof MRGSMap)) {
                    final MRGSMap obj = (MRGSMap)msg.obj;

                    serverDataDelegate.loadServerDataDidFinished(obj);
                    return true;
                } else if ((msg.arg1 == 1001) && (msg.obj instanceof MRGSMap)) {
                    final MRGSMap obj = (MRGSMap)msg.obj;

                    serverDataDelegate.loadPromoBannersDidFinished(obj);
                    return true;
                }
                return false;
            }
        };
        // Bound to the main looper, so delegate callbacks run on the main thread whichever thread
        // delivered the response.
        mainHandler = new Handler(Looper.getMainLooper(), handlerCallback);
    }

    @Override
    public void setHost(String mrgServiceAPIHostname) {
        storage.setHost(mrgServiceAPIHostname);
    }

    /**
     * Picks one metric code: 1 when updateLoginTime reports true, otherwise 3 for the first such
     * call on this instance and 2 after that. For example, two calls that both get false record 3,
     * then 2.
     */
    public final void reportSessionMetrics(ApplicationInfo2 applicationInfo) {
        if (applicationInfo.updateLoginTime()) {
            MRGSMetrics.addMetric(-1, 1, (int) 0, 1);
        } else {
            if (firstLaunchFlag.compareAndSet(true, false)) {
                MRGSMetrics.addMetric(-1, 1, (int) 0, 3);
            } else {
                MRGSMetrics.addMetric(-1, 1, (int) 0, 2);
            }
        }
    }

    /**
     * Turns the array into a map keyed by index, so {"a","b"} becomes {"0":"a","1":"b"}, then
     * queues an immediate request flagged SECURE.
     */
    public void sendCookies(String[] aCookies) {
        MRGSMap cookies = new MRGSMap();
        for (int i = 0; i < aCookies.length; i ++)
        {
            cookies.addObject(i + "", aCookies[ i ]);
        }

        MRGSMap dict = new MRGSMap();
        dict.put("GET", new MRGSMap("action", "mmCookieSend"));
        dict.put("POST", new MRGSMap("cookie", cookies));
        MRGSMap sending_params = new MRGSMap();
        sending_params.put("SEND_NOW", true);
        sending_params.put("SECURE", true);
        dict.put("SENDING_PARAMS", sending_params);
        MRGSTransferManager.enqueueRequest(dict);
    }

    /**
     * Runs on each activity pause; it forwards the activity to the purchase tracker and to the
     * modules and logs the time taken.
     */
    public final void onActivityPaused2(final Activity activity) {
        MRGSLog.d("MRGService#onActivityPaused called: " + activity.getClass().getName());
        long time = System.currentTimeMillis();

        final InAppPurchaseTracker tracker = InAppPurchaseTracker.getOrCreateInstance();
        tracker.onActivityResumed(activity);

        moduleManager.notifyActivityDestroyed(activity);
        MRGSLog.d("[TIMING] MRGService#onActivityPaused took " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * The lock is reentrant and the loop runs over a copy, so a listener can remove itself inside
     * its callback without breaking iteration. activity has to be non-null, because its component
     * name is logged first.
     */
    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MRGSLog.d(String.format("MRGService.onActivityResult(%s, %d, %d, %s)",
            activity.getComponentName().flattenToShortString(),
            requestCode,
            resultCode,
            data));

        synchronized (activityResultListeners) {
            final List<ActivityResultListener> listeners = new ArrayList<ActivityResultListener>(activityResultListeners);
            for (final ActivityResultListener listener : listeners) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Records the resume for self diagnostics, then forwards the activity to the modules.
     */
    public final void onActivityResumed2(final Activity activity) {
        final SelfDiagnosticsMonitor monitor = SelfDiagnostics.monitor;
        monitor.markOnActivityResumeCalled();
        MRGSLog.d("MRGService#onActivityResumed called: " + activity.getClass().getName());
        long time = System.currentTimeMillis();
        moduleManager.notifyActivityPaused(activity);
        MRGSLog.d("[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Called from LifecycleMonitor's first-start callback. The dispatcher stopped here is started
     * again in onApplicationStopped, and session metrics are reported on a background thread so
     * this handler does not wait for them.
     */
    public final void onApplicationStarted(final Activity activity) {
        MRGSLog.d("App is starting");
        SelfDiagnostics.monitor.markOnAppStartCalled();
        MRGSLog.d("MRGService#onApplicationStarted called: " + activity.getClass().getName());
        ComplianceController.getInstance().markOnStartCalled();
        long time = System.currentTimeMillis();

        MRGSTransferManager.resetMetricsState();
        RequestDispatcher.stop();

        final ApplicationInfo2 applicationInfo = (ApplicationInfo2) AppInfo.getInstance();
        applicationInfo.trackSession();
        moduleManager.notifyActivityCreated(activity);

        Threads.executeInBackground(new Runnable() {
            @Override
            public void run() {
                InternalMrgService.this.reportSessionMetrics(applicationInfo);
            }
        });

        MRGSLog.d("[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * Called on the last stop; it refreshes memory usage and sends a session update before metrics
     * sending and RequestDispatcher are started.
     */
    public final void onApplicationStopped(final Activity activity) {
        MRGSLog.d("App is closing");
        MRGSLog.d("MRGService#onApplicationStopped called: " + activity.getClass().getName());
        ComplianceController.getInstance().markOnStopCalled();
        long time = System.currentTimeMillis();

        final DeviceInfo deviceInfo = (DeviceInfo)MRGSDevice.getInstance();
        deviceInfo.refreshHwMemoryUse();

        final ApplicationInfo2 applicationInfo = (ApplicationInfo2) AppInfo.getInstance();
        applicationInfo.sendSessionUpdate();
        moduleManager.notifyActivityStarted(activity);

        MRGSTransferManager.startMetricsSending();
        RequestDispatcher.start();

        MRGSLog.d("[TIMING] MRGService#onApplicationStopped took " + (System.currentTimeMillis() - time) + "ms");
    }
}
