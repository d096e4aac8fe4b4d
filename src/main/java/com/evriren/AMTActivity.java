/*
 * Base Android activity that drives an ordered app launch, mirrors the activity lifecycle into a
 * native game engine and tears everything down on exit. onCreate installs a splash screen that
 * stays until the GL view exists, registers the instance in the static activeInstance (or defers
 * that while an older instance is still registered), then fills and starts the launchSteps queue.
 * Many queued steps finish through callbacks that call launchSteps.resumeQueue, and a failed
 * native load or engine init clears the queue. Lifecycle callbacks forward to the billing, ads,
 * social, account, analytics and loading helpers, and only after markLaunchComplete to the engine
 * on the GL thread. scheduleShutdown, destroyEngine and waitForPreviousInstance share
 * activeInstance, shuttingDown and shutdownScheduled so that a new instance waits for the old one
 * to be destroyed.
 */
package com.evriren;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.ads.AdController;
import app.ads.DelayedTaskQueue;
import app.ads.MainGLView;
import app.ads.TextInputField;
import app.gamecenter.Callbacks;
import app.gamecenter.GameServices;

import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.evriren.analytics.ICrashlytics;
import com.evriren.billing.BillingManager;
import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.expansion.ExpansionPackManager;
import com.evriren.expansion.ExpansionPackManager_impl_base;
import com.evriren.facebook.FacebookManager;
import com.evriren.facebook.FacebookManager_impl_base;
import com.evriren.fmod.FMODLoader;
import com.evriren.notifications.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import adservice.AdServiceFactory;

import notification.TimedListener;

/**
 * Subclasses supply the providers, the native library loading, the backend check parameters and
 * the readiness predicates that this class calls during launch and logging.
 */
public abstract class AMTActivity
        extends AppCompatActivity
        implements View.OnTouchListener, Callbacks.AdvertisingIdListener {
    private static final String Tag = "AMTActivity";
    /**
     * Default preferences file, used by getPrefs whenever the requested name is null or empty.
     */
    private static final String PREFERENCES_NAME = "AMT_PREFS";
    /**
     * Key under which readDeviceUdid stores the generated UUID, so the same id is reused on later
     * launches.
     */
    private static final String PREFS_PARAM_UDID_NEW = "amt_device_udid_new";

    /**
     * Set only by markLaunchComplete; onStart, onResume, onPause, onStop and onBackPressed forward
     * to the engine only once this is true.
     */
    public boolean launchComplete = false;
    public AMTRoot root;
    /**
     * The periodic background update timer; it and bgUpdateCancelTimer are created and cleared
     * only inside the two synchronized timer methods.
     */
    public Timer bgUpdateTimer = null;
    public Timer bgUpdateCancelTimer = null;
    /**
     * started follows onStart/onStop and resumed follows onResume/onPause; the background tick
     * checks resumed before it processes the engine.
     */
    public boolean started = false;
    public boolean resumed = false;
    /**
     * shuttingDown is set once by scheduleShutdown and never cleared here; shutdownScheduled marks
     * an asynchronous GL view shutdown in progress and is read by waitForPreviousInstance.
     */
    public boolean shuttingDown = false;
    public boolean shutdownScheduled = false;
    /**
     * Filled by collectDeviceIds and initStoragePaths and handed field by field to AMTRoot.init in
     * startNative.
     */
    public DeviceInfo deviceInfo = new DeviceInfo();
    public AdController adsHelper = null;
    public FacebookManager socialHelper = null;
    public BillingManager billingManager;
    public Callbacks accountHelper = null;
    public MainGLView gameView;
    /**
     * Non-null exactly while setWaitDialogVisible has a dialog on screen.
     */
    public ProgressDialog waitDialog = null;
    /**
     * Stays null until onAdvertisingIdLoaded runs, after which it holds the id or an empty string.
     */
    public String advertisingId = null;
    public NotificationCenter eventHandler;
    public AnalyticsCenter analytics = null;
    public ExpansionPackManager loadingHelper;
    public FMODLoader nativeLoader = null;
    public DelayedTaskQueue launchSteps = new DelayedTaskQueue();
    /**
     * Registered in a field initializer so the registration happens before the activity starts;
     * each result goes to onPermissionResult.
     */
    public final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onPermissionResult);

    /**
     * One registered activity per process: setActiveInstance writes it and destroyEngine clears it
     * only when it still points at the activity being destroyed.
     */
    public static AMTActivity activeInstance;
    /**
     * Returns null while the registered activity is shutting down or finishing, so static helpers
     * that call it stop working during teardown.
     */
    public static AMTActivity getActiveInstance() {
        AMTActivity amtActivity = activeInstance;
        if (amtActivity != null && !amtActivity.isShuttingDown()) return activeInstance;

        return null;
    }

    /**
     * Touches reach the game only after the GL view has created its context.
     */
    public boolean isGameTouchHandled() {
        return !isShuttingDown() && gameView != null && gameView.isContextCreated();
    }

    /**
     * Used as the splash screen's keep condition: the splash stays until setupMainView assigns
     * gameView.
     */
    public final boolean isGameViewMissing() { return gameView == null; }
    public boolean hasPendingGameInput() {
        return !isShuttingDown() && gameView != null && gameView.isRenderReady();
    }

    /**
     * Posts to the UI thread because it is called from native loading code; the dialog's OK button
     * finishes the activity.
     */
    public void showFatalError(String message) {
        runOnUiThread(() -> showErrorDialog(this, message));
    }

    public void showLoadingProgress(int progress) {
        runOnUiThread(() -> updateLoadingProgress(progress));
    }

    /**
     * Every field starts as an empty string and keeps that value when the lookup that fills it
     * throws.
     */
    public static class DeviceInfo {
        public String packageName = "";
        public String deviceUdid = "";
        public String androidId = "";

        public String filesDir = "";
        public String cacheDir = "";
        public String storageDir = "";
    }

    /**
     * Callers get null when no activity is registered or it is shutting down, so they must check
     * the result.
     */
    public static SharedPreferences getSharedPreferencesStatic(String name) {
        AMTActivity amtActivity = getActiveInstance();
        if (amtActivity != null) {
            return amtActivity.getPrefs(name);
        }

        return null;
    }

    /**
     * The message box appears only when debug logging is on; the return value is that of logInfo,
     * so it tells whether anything was logged.
     */
    public static boolean logAndShowMessage(String tag, String message) {
        if(isDebugLogEnabled()) {
            AMTRoot.showMessageBox(tag, message, 0);
        }

        return logInfo(tag, message);
    }

    /**
     * Returns false without logging when debug logging is off, which lets callers use the result
     * as a "was logged" flag.
     */
    public static boolean logInfo(String tag, String message) {
        if(!isDebugLogEnabled()) return false;

        Log.i(tag, message);
        return true;
    }

    public abstract boolean isGameStarted();
    public abstract boolean isActivityReady();
    public abstract IAnalytics[] getAnalyticsProviders();
    public abstract boolean isInitialized();

    /**
     * The event is dropped when no activity is registered, it is shutting down, or analytics is
     * not yet created or already released.
     */
    public static void sendAnalyticsLog(String message) {
        AMTActivity amtActivity = getActiveInstance();
        if (amtActivity != null && amtActivity.getAnalytics() != null) {
            amtActivity.getAnalytics().logEvent(message);
        }
    }

    public static boolean isEngineReady() {
        return activeInstance != null && activeInstance.isGameStarted();
    }
    /**
     * With a registered activity its isActivityReady decides; without one the fallback
     * isEngineReady is false too, since it also needs activeInstance. In onCreate this is
     * evaluated before registration, so an older instance still registered answers for the new
     * one.
     */
    public static boolean isDebugLogEnabled() {
        if(activeInstance != null) {
            return activeInstance.isActivityReady();
        }
        return isEngineReady();
    }

    /**
     * Returns 0 when the package lookup fails; setupMainView treats 0 as "no version" and leaves
     * the label untouched.
     */
    public int getVersionCode() {
        try {
            Context context = getApplicationContext();
            String appPackage = getApplicationContext().getPackageName();

            return context.getPackageManager().getPackageInfo(appPackage, 0).versionCode;
        }
        catch(Exception e) {
            e.printStackTrace();
            logInfo(Tag, "Fail to obtain Version Code, exception is " + e.toString());
        }

        return 0;
    }

    /**
     * Returns an empty string on failure, which setupMainView skips.
     */
    public String getVersionName() {
        try {
            Context context = getApplicationContext();
            String appPackage = getApplicationContext().getPackageName();

            return context.getPackageManager().getPackageInfo(appPackage, 0).versionName;
        }
        catch(Exception e) {
            e.printStackTrace();
            logInfo(Tag, "Fail to obtain Version Name, exception is " + e.toString());
        }

        return "";
    }

    /**
     * A null or empty name maps to AMT_PREFS; mode 0 is the private mode, so only this app reads
     * the file.
     */
    public SharedPreferences getPrefs(String prefName) {
        if(prefName == null || prefName.isEmpty())
            prefName = PREFERENCES_NAME;

        return getApplicationContext().getSharedPreferences(prefName, 0);
    }

    public abstract String getAppKey();
    public abstract ICrashlytics getStoreProvider();
    public abstract FacebookManager_impl_base getSomeProvider();
    public abstract IConsent getConsentProvider();
    public abstract GameServices getAccountProvider();
    public abstract FMODLoader
            createNativeLoader();
    public abstract ExpansionPackManager_impl_base getLoadingProvider();
    public abstract AdServiceFactory getNetworkClient();

    /**
     * Queued with postImmediately before startNative, which calls eventHandler.startWithIntent and
     * would fail on a null handler; onResume and onNewIntent check for null instead.
     */
    public final void initEventHandler() {
        eventHandler = new NotificationCenter();
    }

    /**
     * Ids are resolved by name at runtime; a name with no id yields 0, findViewById returns null
     * and that name is skipped. Views are collected first and removed afterwards. Game touches are
     * wired only here, so gameView must already exist and this must run on the UI thread, as
     * removeLoadingViewsOnUi arranges.
     */
    public void removeLoadingViews() {
        final String[] elements =
                { "background", "logo_amt", "logo_fmod",
                        "loadingBar", "loadingText",
                        "versionCode", "versionName",
                        "launchStep" };
        RelativeLayout mainLayout = getMainLayout();
        ArrayList<View> viewArray = new ArrayList<>();

        for(String eltID : elements) {
            View view = findViewById(getResources().getIdentifier(eltID, "id", getPackageName()));
            if(view != null) viewArray.add(view);
        }

        for(View view : viewArray)
            mainLayout.removeView(view);

        gameView.setOnTouchListener(this);
    }

    /**
     * progress is in hundredths of a percent: 4550 gives "Loading 45%", and integer division turns
     * 99 into 0%.
     */
    public final void updateLoadingProgress(int progress) {
        TextView loadingText = (TextView)findViewById(getResources().getIdentifier(
                "loadingText", "id", getPackageName()));

        if(loadingText != null) {
            String word = getString(getResources().getIdentifier(
                    "loading_text", "string", getPackageName()));
            if (word == null)
                word = "Loading";

            // The word comes from the "loading_text" resource, with the English default kept for
            // the null case.
            word = word + " " + (progress / 100) + "%";
            loadingText.setText(word);
        }
    }

    public void removeLoadingViewsOnUi() {
        runOnUiThread(this::removeLoadingViews);
    }

    public final void initSocialHelper() {
        socialHelper = new FacebookManager();
    }

    public final void initAccountHelper() {
        accountHelper = new Callbacks();
    }

    public final void initBillingCenter() {
        // The billing manager calls onStoreReady when it is ready, and that resumes the launch
        // queue.
        billingManager = new BillingManager(this::onStoreReady);
    }

    /**
     * The launch queue resumes only when analytics calls back into onInitStepDone.
     */
    public final void initAnalytics() {
        analytics = new AnalyticsCenter();
        analytics.start(this::onInitStepDone);
    }

    /**
     * This and the other one-line step methods only report progress through logLaunchStep; the
     * work they name is done by neighbouring queued steps.
     */
    public final void initAds() {
        logLaunchStep("Init Ads");
    }

    public final void prepareGameInit() {
        logLaunchStep("Prepare for Game init");
    }

    /**
     * The expansion pack manager resumes the launch queue through onPurchaseStepDone once it is
     * ready.
     */
    public final void initLoadingHelper() {
        loadingHelper = new ExpansionPackManager(this::onPurchaseStepDone);
    }

    public final void initFacebook() {
        logLaunchStep("Init FB");
    }

    public final void initGooglePlay() {
        logLaunchStep("Init Google Play");
    }

    /**
     * Localized title, message and button text are looked up by name, and the English defaults are
     * kept where the id is 0. The dialog cannot be cancelled, so only Retry closes it, and Retry
     * runs the backend check again. For returnCode 7 the message ends with "(Error code: 7)". If
     * building or showing the dialog throws, the queue is resumed so the launch continues without
     * the check.
     */
    public final void showNoInternetDialog(int returnCode) {
        try {
            int id1 = getResources().getIdentifier("no_internet_title_text",  "string", getPackageName());
            int id2 = getResources().getIdentifier("no_internet_desc_text",   "string", getPackageName());
            int id3 = getResources().getIdentifier("no_internet_retry_text",  "string", getPackageName());

            String title = "Network error";
            if(id1 != 0)
                title = getString(id1);

            String msg = "Unable to connect. Please check your internet connection and try again.";
            if(id2 != 0)
                msg = getString(id2);

            String reload = "Retry";
            if(id3 != 0)
                reload = getString(id3);

            msg += "\n(Error code: " + returnCode + ")";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(reload, this::retryConnection);

            builder.show();
        }
        catch (Exception ex) {
            AMTActivity.logInfo(Tag, "Fail to validate connection: " + ex.getLocalizedMessage());

            launchSteps.resumeQueue();
        }
    }

    /**
     * Matches DialogInterface.OnClickListener so it can be passed as the Retry button handler.
     */
    public final void retryConnection(DialogInterface dialog, int which) {
        checkBackendAvailability();
    }

    /**
     * storageDir starts as the internal files dir and switches to the external "storage" dir only
     * when the app has FLAG_EXTERNAL_STORAGE, the media is mounted, the dir exists and AMTRoot
     * reports more than 0 bytes free. AMTRoot.init in startNative reads these paths, so this has
     * to run before it.
     */
    public void initStoragePaths() {
        if (getActiveInstance() == null) return;

        Context context = getApplicationContext();
        boolean externalStorage = false;
        try {
            // packageName comes from readPackageName; if it is still empty the lookup throws
            // NameNotFoundException and external storage stays off.
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(getDeviceInfo().packageName, 0);
            externalStorage = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
        }
        catch (PackageManager.NameNotFoundException e1) { }

        if (externalStorage) {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED))
                externalStorage = false;
        }

        try { deviceInfo.filesDir = context.getFilesDir().getAbsolutePath(); }
        catch (Exception e1) {  }

        try { deviceInfo.cacheDir = context.getCacheDir().getAbsolutePath(); }
        catch (Exception e1) {  }

        deviceInfo.storageDir = deviceInfo.filesDir;
        if (externalStorage) {
            File storageDir = context.getExternalFilesDir("storage");
            if (storageDir != null) {
                String dirPath = storageDir.getAbsolutePath();
                long availableSpace = AMTRoot.getAvailableStorageSpace(dirPath);
                if(availableSpace > 0) {
                    deviceInfo.storageDir = dirPath;
                }
            }
        }

        // Fonts are set up from the APK assets as part of this same step.
        AMTRoot.initFonts(getAssets());
    }

    public final void collectAppInfo() {
        logLaunchStep("Collect app info");
    }

    public final void loadAdvertisingId() {
        logLaunchStep("Load advertising ID");
    }

    /**
     * The subclass supplies "url" as a String and "response_codes" as an Integer[]. A null map
     * skips the check. A valid map starts an async check whose result arrives in
     * onBackendCheckResult. Any other map is logged and the launch continues.
     */
    public void checkBackendAvailability() {
        HashMap<String, Object> params = getBackendCheckParams();

        if (params == null) {
            launchSteps.resumeQueue();
            return;
        }

        if (params.containsKey("url") && params.containsKey("response_codes")) {
            NetworkChecker.checkAsync(
                    this, (String)params.get("url"), (Integer[])params.get("response_codes"),
                    this::onBackendCheckResult);
            return;
        }

        AMTActivity.logInfo(Tag, "Invalid check backend availablity params! Should be 'url' and 'response_codes'");

        launchSteps.resumeQueue();
    }

    /**
     * Code 0 means the backend answered acceptably: the subclass is told and the queue resumes.
     * Any other code is reported to the subclass and the retry dialog is shown on the UI thread;
     * this path does not resume the queue, and Retry repeats the check.
     */
    public final void onBackendCheckResult(int code, String message) {
        if(code == 0) {
            onNativeReady();
            launchSteps.resumeQueue();
        }
        else {
            onNativeError(code, message);
            runOnUiThread(() -> showNoInternetDialog(code));
        }
    }

    public abstract HashMap<String, Object> getBackendCheckParams();
    /**
     * Returning false makes loadNativeCode fail, which clears the launch queue in both native
     * loading steps.
     */
    public boolean canLoadNative() { return true; }
    public abstract void loadNativeLibrary() throws IOException;
    public abstract TimedListener createBridge();
    public abstract PurchaseCenter_impl_base
            createPurchaseCenter(PurchaseCenter_impl_base.API purchaseAPI);
    public abstract void onNativeReady();
    public abstract void onNativeError(int code, String message);
    public abstract boolean isFatalState();
    public boolean shouldShowErrorDialog() { return true; }

    public final void loadNativeLibsStep() {
        logLaunchStep("Load native libs");
    }

    /**
     * Non-silent attempt: a load failure shows a fatal error dialog, and the false result clears
     * the remaining launch steps.
     */
    public final void loadNativeLibsOnStart() {
        if(!loadNativeCode(false)) {
            launchSteps.clear();
        }
    }

    /**
     * Silent attempt: loadNativeCode(true) returns false only when canLoadNative refuses, so a
     * load error here leaves the queue intact for the later non-silent attempt.
     */
    public final void loadNativeCodeOrShutdown() {
        if(!loadNativeCode(true)) {
            launchSteps.clear();
        }
    }

    public AnalyticsCenter getAnalytics() { return analytics; }

    public AdController getAdsHelper() { return adsHelper; }

    public FacebookManager getSocialHelper() { return socialHelper; }

    public Callbacks getAccountHelper() { return accountHelper; }

    public AMTRoot getRoot() { return root; }

    /**
     * Requires accountHelper, which initAccountHelper creates in an earlier queued step; the id
     * arrives in onAdvertisingIdLoaded.
     */
    public void initAccountHelperUi() {
        accountHelper.requestAdvertisingId(this);
    }

    /**
     * Also true as soon as finish() has been called, before scheduleShutdown has run.
     */
    public boolean isShuttingDown() { return shuttingDown || isFinishing(); }

    public boolean isActivityResumed() { return resumed; }
    public boolean isStarted() { return started; }

    public boolean isLaunchComplete() { return launchComplete; }

    public void markLaunchComplete() { launchComplete = true; }

    /**
     * Polls every 50 ms while another activity is registered. After 10000 ms, about 200 sleeps, it
     * throws if the old instance is not shutting down or has no shutdown scheduled; otherwise it
     * forces the engine shutdown, destroys the old instance and stops waiting. It also stops if
     * this activity starts shutting down.
     */
    public void waitForPreviousInstance() {
        long startTime = SystemClock.uptimeMillis();
        while (activeInstance != null) {
            try {
                Thread.sleep(50);
            }
            catch (Exception e1) {
                AMTActivity.logInfo(Tag, "Thread sleep exception: " + e1.getLocalizedMessage());
            }

            long endTime = SystemClock.uptimeMillis();
            long diff = endTime - startTime;
            if(diff >= 10000) {
                // activeInstance is read again because the old instance may clear it while this
                // loop sleeps.
                if(activeInstance != null) {
                    if(!activeInstance.isShuttingDown())
                        throw new RuntimeException("Attempt to start another instance without shutdown prev instance!");

                    if(!activeInstance.shutdownScheduled)
                        throw new RuntimeException("Attempt to start another instance with failed shutdown prev instance!");

                    AMTActivity.logInfo(Tag, "Wait for destroying previous activity is too long, force to destroy it...");

                    AMTRoot.shutdown();
                    activeInstance.destroyEngine();
                    break;
                }
            }

            if(isShuttingDown()) {
                break;
            }
        }

        // Clears the flag that onCreate set when it found an older instance still registered.
        nativeLibsPending = false;
    }

    public final void initNotifications() {
        logLaunchStep("Init notifications");
    }

    /**
     * Logs the ids when the engine is ready, measures the screen, creates and initializes the
     * native engine with the device paths and ids, then feeds it the launch intent and activates
     * it. If init fails, the remaining launch steps are cleared and the activity finishes.
     */
    public void startNative() {
        logLaunchStep("Start native");

        if(isEngineReady()) {
            DeviceInfo deviceInfo = getDeviceInfo();
            AMTActivity.logInfo(Tag, "Device Id is " + deviceInfo.deviceUdid);
            AMTActivity.logInfo(Tag, "Android device Id is " + deviceInfo.androidId);
        }

        // display metrics and screen size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // mousePos receives the display's real size in pixels. For example, a real size of
        // 1080x2400 and window bounds of 1080x2340 keep 1080x2400.
        Point mousePos = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(mousePos);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // take the larger of the real display size and the current window bounds
            WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
            Point pt = new Point();
            pt.x = metrics.getBounds().width();
            pt.y = metrics.getBounds().height();
            mousePos.x = Math.max(mousePos.x, pt.x);
            mousePos.y = Math.max(mousePos.y, pt.y);
        }

        // init native engine
        root = new AMTRoot(this);
        if (!AMTRoot.init(
                getAssets(),
                deviceInfo.filesDir,
                deviceInfo.cacheDir,
                deviceInfo.storageDir,
                deviceInfo.deviceUdid,
                advertisingId, deviceInfo.androidId, "", displayMetrics.density,
                mousePos.x, mousePos.y)) {
            launchSteps.clear();
            finish();
            return;
        }

        // eventHandler must already exist from initEventHandler.
        eventHandler.startWithIntent(getIntent());

        AMTRoot.onActivate();
    }

    public final void initPurchases() {
        logLaunchStep("Init purchases");
    }

    public final void onStoreReady() {
        launchSteps.resumeQueue();
    }

    public final void onInitStepDone() {
        launchSteps.resumeQueue();
    }

    /**
     * runNow runs the callback on the calling thread, so this step resumes the queue at once
     * instead of waiting for another component.
     */
    public final void postGameInit() {
        runNow(this::onLoadStepDone);
    }

    public final void onLoadStepDone() {
        launchSteps.resumeQueue();
    }

    public final void onPurchaseStepDone() {
        launchSteps.resumeQueue();
    }

    /**
     * Runs on the caller's thread; subclasses can override it to run the callback elsewhere.
     */
    public void runNow(Runnable runnable) {
        runnable.run();
    }

    public final DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Works on the registered activity rather than on this one, and does nothing while none is
     * registered or it is shutting down. In the launch order setActiveInstance is queued earlier,
     * so the registered activity is this one.
     */
    public void collectDeviceIds() {
        AMTActivity  amtActivity = getActiveInstance();
        if (amtActivity == null) return;

        amtActivity.readPackageName();
        amtActivity.readDeviceUdid();
        amtActivity.readAndroidId();
    }
    public void readPackageName() {
        try { deviceInfo.packageName = getApplicationContext().getPackageName(); }
        catch (Exception e) {
            e.printStackTrace();
            logInfo(Tag, "Fail to obtain App Bundle ID, exception is " + e.toString());
        }
    }

    /**
     * A missing or empty stored value causes a random UUID to be generated and saved with apply,
     * which writes in the background; later launches load the same id until app data is cleared.
     * Any exception leaves deviceUdid empty.
     */
    public void readDeviceUdid() {
        try {
            SharedPreferences perf = getPrefs(null);

            String UniqueID = perf.getString(PREFS_PARAM_UDID_NEW, "");
            if (UniqueID.isEmpty()) {
                UniqueID = UUID.randomUUID().toString();

                // write UDID to private storage
                SharedPreferences.Editor editor = perf.edit();
                editor.putString(PREFS_PARAM_UDID_NEW, UniqueID);
                editor.apply();

                if (AMTActivity.isEngineReady())
                    AMTActivity.logInfo(Tag, "--- --- --- create Device Id: " + UniqueID);
            } else {
                if (AMTActivity.isEngineReady())
                    AMTActivity.logInfo(Tag, "--- --- --- load Device Id: " + UniqueID);
            }

            deviceInfo.deviceUdid = UniqueID;
        } catch (Exception e) {
            AMTActivity.logInfo(Tag, "Fail to obtain Device Id, exception is " + e.getLocalizedMessage());
        }
    }

    public void readAndroidId() {
        try { deviceInfo.androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); }
        catch (Exception e) {
            AMTActivity.logInfo(Tag, "Fail to obtain Android Device Id, exception is " + e.getLocalizedMessage());
        }
    }

    /**
     * The order of steps matters: setupMainView comes before steps that need gameView,
     * collectDeviceIds before initStoragePaths, which needs packageName, and initAccountHelper
     * before initAccountHelperUi. When onCreate found an older instance, the first step waits for
     * it to go away and then registers this activity.
     */
    public void scheduleLaunchSteps() {
        if (nativeLibsPending) {
            launchSteps.postAwaitingContinue(this::waitForPreviousInstance, 100);
            launchSteps.post(this::setActiveInstance);
        }

        // Registers this activity unconditionally, so it is the registered one before any later
        // step runs.
        launchSteps.post(this::setActiveInstance);

        launchSteps.postDelayed(this::postGameInit, 1, false);
        launchSteps.postDelayed(this::initLoadingHelper, 30, false);
        launchSteps.post(this::setupMainView);

        launchSteps.postDelayed(this::initAnalytics, 0, false);
        launchSteps.postDelayed(this::checkBackendAvailability, 0, false);

        launchSteps.post(this::loadNativeLibsStep);
        launchSteps.postImmediately(this::loadNativeCodeOrShutdown);
        launchSteps.post(this::loadNativeLibsOnStart);

        launchSteps.post(this::collectAppInfo);

        launchSteps.postImmediately(this::collectDeviceIds);

        launchSteps.post(this::initNotifications);

        launchSteps.postImmediately(this::initEventHandler);

        launchSteps.post(this::initPurchases);

        launchSteps.postDelayed(this::initBillingCenter, 30, false);

        launchSteps.post(this::initAds);
        // The ads controller is created while the queue is being built and receives launchSteps at
        // this point, between the initAds and initFacebook steps.
        adsHelper = new AdController();
        adsHelper.init(this, launchSteps);

        launchSteps.post(this::initFacebook);

        launchSteps.post(this::initSocialHelper);

        launchSteps.post(this::initGooglePlay);

        launchSteps.post(this::initAccountHelper);

        launchSteps.post(this::prepareGameInit);

        launchSteps.postImmediately(this::initStoragePaths);

        launchSteps.post(this::loadAdvertisingId);

        launchSteps.post(this::initAccountHelperUi);
    }

    /**
     * Any existing timers are cancelled first. The cancel timer fires once after paramDuration ms
     * and stops both timers; the update timer fires every paramTime ms and posts a tick to the GL
     * thread. For example, onPauseBackground with a 30 s timeout passes 30000 and 50, which gives
     * about 600 ticks. Both methods are synchronized on the activity, so the timer fields change
     * atomically.
     */
    public synchronized void scheduleBackgroundUpdate(long paramDuration, long paramTime) {
        cancelBackgroundTimers();

        if (bgUpdateCancelTimer == null) {
            try {
                bgUpdateCancelTimer = new Timer();
                bgUpdateCancelTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancelBackgroundTimers();
                            }
                        },
                        paramDuration
                );
            } catch (Exception ex) {
                logInfo(Tag, "Exception while scheduling mBGUpdateCancelTimer: " + ex.getLocalizedMessage());
            }
        }

        if (bgUpdateTimer == null) {
            try {
                bgUpdateTimer = new Timer();
                bgUpdateTimer.schedule(new TimerTask() {
                            private void tick() {
                                // The tick may run after cancellation because it was already
                                // queued on the GL thread; the null check on bgUpdateTimer makes
                                // such late ticks do nothing, and a resumed activity lets the
                                // normal render loop drive the engine.
                                if ((bgUpdateTimer != null) && (root != null)) {
                                    if (!isActivityResumed())
                                        AMTRoot.process();
                                }
                            }

                            @Override
                            public void run() {
                                runOnGlThread(this::tick);
                            }
                        },
                        paramTime, paramTime
                );
            } catch (Exception ex) {
                logInfo(Tag, "Exception while scheduling mBGUpdateTimer: " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * java.util.Timer allows cancel from inside its own task, which is how the cancel timer stops
     * itself. Nulling the fields lets a later scheduleBackgroundUpdate create fresh timers, since
     * a cancelled Timer cannot be reused.
     */
    public synchronized void cancelBackgroundTimers() {
        if (bgUpdateTimer != null) {
            try {
                bgUpdateTimer.cancel();
                bgUpdateTimer.purge();
            } catch (Exception ex) {
                logInfo(Tag, "Exception while cancelling mBGUpdateTimer: " + ex.getLocalizedMessage());
            }
            bgUpdateTimer = null;
        }
        if (bgUpdateCancelTimer != null) {
            try {
                bgUpdateCancelTimer.cancel();
                bgUpdateCancelTimer.purge();
            } catch (Exception ex) {
                logInfo(Tag, "Exception while cancelling mBGUpdateCancelTimer: " + ex.getLocalizedMessage());
            }
            bgUpdateCancelTimer = null;
        }
    }

    /**
     * Builds the whole step list first and only then starts the queue.
     */
    public void startLaunch() {
        scheduleLaunchSteps();

        launchSteps.start(50);
    }

    /**
     * The runnable is dropped and false returned when there is no engine root, the activity is
     * shutting down or there is no game view.
     */
    public boolean runOnGlThread(Runnable paramRunnable) {
        return (root != null) && (!isShuttingDown()) && queueGlEvent(paramRunnable);
    }

    public final boolean queueGlEvent(Runnable paramRunnable) {
        if(gameView == null) return false;

        gameView.queueEvent(paramRunnable);

        return true;
    }

    /**
     * Passed to gameView.shutdown as its completion callback: the native engine shuts down first,
     * then the Java side is released on the given activity's UI thread.
     */
    public final void shutdownGame(AMTActivity paramAMTActivity) {
        logInfo(Tag, "Game shutdown call");

        if (root != null)
            AMTRoot.shutdown();

        paramAMTActivity.runOnUiThread(this::destroyEngine);
    }

    /**
     * The GL view is inserted at index 0 so it is drawn beneath the loading views from the layout,
     * and it reuses the main layout's params. Assigning gameView also ends the splash keep
     * condition. Version code 42 shows as "r42" and version name "1.2" as "v1.2".
     */
    public void setupMainView() {
        setContentView(getResources().getIdentifier("main_view", "layout", getPackageName()));

        RelativeLayout mainLayout = getMainLayout();

        MainGLView gameView = new MainGLView(this);
        // Add game view to main layout
        mainLayout.addView(gameView, 0, mainLayout.getLayoutParams());
        this.gameView = gameView;

        int versionCode = getVersionCode();
        if(versionCode > 0) {
            TextView versionCodeLabel = (TextView)findViewById(getResources().getIdentifier(
                    "versionCode", "id", getPackageName()));
            if(versionCodeLabel != null) {
                String version = "r" + versionCode;
                versionCodeLabel.setText(version);
            }
        }

        String versionName = getVersionName();
        if(versionName != null && !versionName.isEmpty()) {
            TextView versionNameLabel = (TextView)findViewById(getResources().getIdentifier(
                    "versionName", "id", getPackageName()));
            if(versionNameLabel != null) {
                versionName = "v" + versionName;
                versionNameLabel.setText(versionName);
            }
        }
    }

    public RelativeLayout getMainLayout() {
        return (RelativeLayout)findViewById(getResources().getIdentifier("mainLayout", "id", getPackageName()));
    }

    /**
     * Does nothing when no activity is registered. Each helper is released and nulled, so later
     * lifecycle callbacks skip it through their null checks. activeInstance is cleared only when
     * it still points here, so a newer registered instance is left alone. Reached from
     * scheduleShutdown, from shutdownGame and from waitForPreviousInstance acting on the old
     * instance.
     */
    public void destroyEngine() {
        if(activeInstance == null) return;

        if(gameView != null) gameView.finishDetach();

        if(billingManager != null) billingManager.release();
        billingManager = null;

        if(adsHelper != null) adsHelper.release();
        adsHelper = null;

        if(analytics != null) analytics.destroyConsent();
        analytics = null;

        socialHelper = null;

        if(accountHelper != null) accountHelper.release(this);
        accountHelper = null;

        if(root != null) root.onDestroy(this);
        root = null;

        if(loadingHelper != null) loadingHelper.onDestroy();
        loadingHelper = null;

        if (nativeLoader != null) nativeLoader.shutdown();
        nativeLoader = null;

        if (activeInstance == this) activeInstance = null;

        if(shutdownScheduled) {
            shutdownScheduled = false;
        }

        logInfo(Tag, "Activity destroyed");
    }

    /**
     * Content is laid out behind the system bars. From API 30 the insets controller hides the bars
     * and a swipe shows them briefly; older versions use window flags and sticky immersive mode.
     */
    public void applyFullscreen() {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (controller == null) return;

            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
        else {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // sticky immersive mode with the navigation bar hidden
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void finishOnDialogOk(final AMTActivity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * Strict mode is turned on only when debug logging is enabled. The splash screen is installed
     * before super.onCreate, as the AndroidX SplashScreen API requires. When another activity is
     * still registered, registration is deferred to the launch queue through nativeLibsPending.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.i(Tag, "Activity created");

        if (isDebugLogEnabled()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .build());
        }

        SplashScreen
                .installSplashScreen(this)
                .setKeepOnScreenCondition(this::isGameViewMissing);

        reportFullyDrawnSafe();

        super.onCreate(savedInstanceState);

        if (activeInstance == null) {
            // setup global activity instance
            setActiveInstance();
        }
        else {
            this.nativeLibsPending = true;
        }

        this.applyFullscreen();

        startLaunch();
    }

    /**
     * Any exception from reportFullyDrawn is swallowed so that it cannot abort onCreate.
     */
    public void reportFullyDrawnSafe() {
        try {
            reportFullyDrawn();
        }
        catch (Exception e) {
        }
    }
    public final void setActiveInstance() { activeInstance = this; }

    /**
     * Not cancelable, so the only way out is OK, which finishes the activity.
     */
    public static void showErrorDialog(final AMTActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle("Error");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", (dialog, which) -> {
            AMTActivity.finishOnDialogOk(activity, dialog, which);
        });

        builder.show();
    }

    /**
     * The loading helper is started before super.onStart; the engine hears about the return to
     * foreground only after launch completes, and it hears through the GL thread.
     */
    @Override
    public void onStart() {
        logInfo(Tag, "OnStart");

        started = true;

        if (loadingHelper != null)
            loadingHelper.onStart();

        super.onStart();

        if(isLaunchComplete()) {
            runOnGlThread(AMTRoot::onResumeForeground);
        }

        if (billingManager != null)
            billingManager.attachActivity(this);

        if (adsHelper != null)
            adsHelper.onStart();

        if (socialHelper != null)
            socialHelper.onStart();

        if (accountHelper != null)
            accountHelper.onStart();
    }

    /**
     * Helpers resume in a fixed order after super.onResume, and the engine is reactivated on the
     * GL thread once launch is complete.
     */
    @Override
    public void onResume() {
        logInfo(Tag, "OnResume");

        resumed = true;

        super.onResume();

        String manufacturerName = Build.MANUFACTURER;
        // Huawei devices get the fullscreen flags again on each resume; the manufacturer name is
        // compared in lower case.
        if(manufacturerName.toLowerCase().equals("huawei")) {
            applyFullscreen();
        }

        if(analytics != null)
            analytics.resumeServices();
        if(billingManager != null)
            billingManager.resume();
        if(socialHelper != null) socialHelper.onResume();
        if(accountHelper != null) accountHelper.onResume();
        if(adsHelper != null) {
            adsHelper.resumeServices();
        }

        if(eventHandler != null)
            eventHandler.onActivate();

        if(isLaunchComplete()) {
            runOnGlThread(AMTActivity.this::onResumeForeground);
        }
    }

    /**
     * Runs on the GL thread: background processing stops before the engine is activated again.
     */
    public final void onResumeForeground() {
        cancelBackgroundTimers();

        AMTRoot.onActivate();
    }

    /**
     * The engine returns the seconds it must keep running in the background; a value above 0
     * schedules updates every 50 ms for that many seconds, while 0 or less schedules nothing. The
     * engine is deactivated in both cases.
     */
    public final void onPauseBackground() {
        int bgTimeout = AMTRoot.multiplayerNeedRunInBg();
        if (bgTimeout > 0)
            scheduleBackgroundUpdate(bgTimeout * 1000, 50);

        AMTRoot.onDeactivate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if(billingManager != null) billingManager.handleIntent(intent);

        if(eventHandler != null) {
            eventHandler.onNewIntent(intent);
        }
    }

    /**
     * When the activity is finishing, the shutdown starts here instead of sending the engine to
     * the background.
     */
    @Override
    public void onPause() {
        logInfo(Tag, "OnPause");

        resumed = false;

        super.onPause();

        AnalyticsCenter amt = analytics;
        if (amt != null)
            amt.pauseServices();

        Callbacks iamt = accountHelper;
        if(iamt != null)
            iamt.onPause();

        AdController aam = adsHelper;
        if(aam != null) {
            adsHelper.pauseServices();
        }

        FacebookManager sam = socialHelper;
        if(sam != null)
            sam.onPause();

        if (isFinishing()) {
            scheduleShutdown();
        }
        else {
            if(isLaunchComplete()) {
                runOnGlThread(AMTActivity.this::onPauseBackground);
            }
        }
    }

    /**
     * The engine is told to enter the background before super.onStop; the account, social and ads
     * helpers stop afterwards.
     */
    @Override
    public void onStop() {
        logInfo(Tag, "OnStop");

        started = false;

        if(billingManager != null)
            billingManager.stop();

        if (loadingHelper != null)
            loadingHelper.onStop();

        if(isLaunchComplete()) {
            runOnGlThread(AMTRoot::onEnterBackground);
        }

        super.onStop();

        if(accountHelper != null)
            accountHelper.onStop();

        if(socialHelper != null)
            socialHelper.onStop();

        if(adsHelper != null)
            adsHelper.onStop();
    }

    /**
     * Runs at most once per activity because of shuttingDown, and only while some activity is
     * registered. With a game view the shutdown is asynchronous and shutdownScheduled signals a
     * waiting new instance; without one the engine is destroyed at once.
     */
    public void scheduleShutdown() {
        if (activeInstance == null) return;
        if (shuttingDown) return;

        shuttingDown = true;
        launchSteps.clear();
        cancelBackgroundTimers();

        if (gameView != null) {
            shutdownScheduled = true;
            logInfo(Tag, "Game shutdown scheduled");

            gameView.shutdown(() -> shutdownGame(this));
        }
        else {
            destroyEngine();
        }
    }

    /**
     * scheduleShutdown here does nothing if onPause already started the shutdown.
     */
    @Override
    public void onDestroy() {
        logInfo(Tag, "OnDestroy");

        if (analytics != null)
            analytics.logEvent("onDestroy");

        launchSteps.clear();

        scheduleShutdown();
        super.onDestroy();
    }

    @Override
    public void finish() {
        logInfo(Tag , "finish");

        super.finish();
    }

    /**
     * The on-screen launch step label is updated only when debug logging is on; the log and the
     * analytics event happen independently of the label.
     */
    public void logLaunchStep(String msg) {
        logInfo(Tag, "App launch step: " + msg);

        if(analytics != null)
            analytics.logLaunchStep(msg);

        if(isDebugLogEnabled()) {
            runOnUiThread(() -> setLaunchStepText(msg));
        }
    }

    /**
     * The label is shown only after the game view exists and while the activity is not shutting
     * down; a GONE label becomes visible on first use.
     */
    public final void setLaunchStepText(String msg) {
        AMTActivity amtActivity = getActiveInstance();
        if (amtActivity != null && !amtActivity.isShuttingDown()) {
            if(gameView != null) {
                TextView launchStep = (TextView)findViewById(
                        getResources().getIdentifier("launchStep", "id", getPackageName()));
                if(launchStep != null) {
                    if(launchStep.getVisibility() == View.GONE) {
                        launchStep.setVisibility(View.VISIBLE);
                    }

                    launchStep.setText(msg);
                }
            }
        }
    }

    public boolean isWaitDialogShowing() {
        return waitDialog != null;
    }

    /**
     * Showing twice keeps one dialog and hiding without one does nothing; any exception from the
     * dialog calls is logged and swallowed.
     */
    public void setWaitDialogVisible(boolean visible) {
        try {
            if(visible) {
                if (waitDialog == null) {
                    waitDialog = ProgressDialog.show(this, "", "Please wait...", true);
                }
            } else {
                Dialog dialog = waitDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    waitDialog = null;
                }
            }
        }
        catch (Exception ex) {
            logInfo(Tag, "Fail to setWaitDialogVisible: " + ex);
        }
    }

    public void setKeepScreenOn(boolean keepOn) {
        if(gameView != null)
            gameView.setKeepScreenOn(keepOn);
    }

    /**
     * Names already in loadedLibraries are skipped. If System.loadLibrary fails,
     * lib/<ABI>/lib<name>.so is extracted from the APK at sourceDir into the files dir after any
     * old copy there is deleted, then loaded by absolute path. If that extraction throws
     * IOException, the external cache dir is used instead, and with no external cache the first
     * IOException is rethrown. For "game" on arm64-v8a the entry is lib/arm64-v8a/libgame.so.
     */
    public void loadLibraryWithFallback(String libName)  throws IOException {
        if(loadedLibraries.contains(libName)) return;

        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            Context applicationContext = getApplicationContext();
            ApplicationInfo appInfo = applicationContext.getApplicationInfo();
            String filename = "lib"+libName+".so";
            String path = applicationContext.getFilesDir().toString();

            try {
                String fullPath = path + File.separator + filename;
                new File(fullPath).delete();
                UnzipUtil.extractFile(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + filename, path);
                System.load(fullPath);
            } catch (IOException e2) {
                // failed to extract to internal files folder, fall back to external cache
                File externalCacheDir = applicationContext.getExternalCacheDir();
                if (externalCacheDir == null) throw e2;
                path = externalCacheDir.toString();
                String fullPath = path + File.separator + filename;
                new File(fullPath).delete();
                UnzipUtil.extractFile(appInfo.sourceDir, "lib/" + Build.CPU_ABI + "/" + filename, path);
                System.load(fullPath);
            }
        }

        // The name is recorded only after a successful load, so a failed library is tried again on
        // the next call.
        loadedLibraries.add(libName);
    }

    /**
     * Creates the native loader on first use, initializes it and loads the libraries. A load error
     * shows a fatal error dialog unless silent. A silent failure returns true so the launch goes
     * on, a non-silent failure logs a Firebase event and returns false, and a false from
     * canLoadNative returns false in both modes.
     */
    public boolean loadNativeCode(boolean silent) {
        if (!canLoadNative()) return false;

        boolean loaded = false;
        try {
            if (this.nativeLoader == null) {
                this.nativeLoader = createNativeLoader();
            }
            if (this.nativeLoader != null) {
                this.nativeLoader.init();
            }
            this.loadNativeLibrary();
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            if (!silent) {
                showFatalError("Application is damaged, please reinstall!");
            }
        } catch (IOException e) {
            if (!silent) {
                showFatalError("Application could not write to file, check free space.");
            }
        }

        // a failed silent attempt does not stop the launch; the later attempt reports the error
        if (silent && !loaded) {
            return true;
        }

        if(!loaded) {
            AMTRoot.analyticsLogEvent(IAnalytics.Type.Firebase.ordinal(), "fail_to_load_native_code", "");
        }

        return loaded;
    }

    public NotificationCenter getEventHandlerInstance() { return eventHandler; }
    public BillingManager getBillingManager() { return billingManager; }

    /**
     * Ignored while shutting down. A null id becomes an empty string, is passed to the ads helper
     * and to native analytics, and then the renderer is asked to initialize.
     */
    @Override
    public void onAdvertisingIdLoaded(String id) {
        if (isShuttingDown()) return;

        advertisingId = id == null ? "" : id;
        logInfo(Tag, "AdvertisingID: " + advertisingId);

        if (adsHelper != null)
            adsHelper.setAdvertisingId(advertisingId);

        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "advertising_id", advertisingId);

        if (gameView != null)
            gameView.requestRendererInit();

        logLaunchStep("Ready to start");
    }

    /**
     * The event is always passed on to the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focusedView = getCurrentFocus();

        if(focusedView instanceof TextInputField) {
            focusedView = getCurrentFocus();

            int[] location = new int[2];
            focusedView.getLocationOnScreen(location);

            // Raw screen coordinates are shifted into the field parent's coordinates. For example,
            // with the field at left 100 and top 200, drawn on screen at (100, 260), a tap at raw
            // (50, 300) gives x 50 and y 240; x is below left, so the release counts as outside
            // and finishEditing(false) is called.
            float x = ev.getRawX() + focusedView.getLeft() - location[0];
            float y = ev.getRawY() + focusedView.getTop() - location[1];

            // a tap outside the focused text field ends editing
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < focusedView.getLeft() || x >= focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom())) {
                TextInputField textInputField = (TextInputField)focusedView;
                textInputField.finishEditing(false);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Attached to the game view only in removeLoadingViews; returns false while shutting down or
     * when there is no game view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(isShuttingDown()) return false;

        return gameView != null && gameView.handleTouch(event);
    }

    /**
     * Every result goes to each helper that exists, in turn, regardless of request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(socialHelper != null)
            socialHelper.onActivityResult(requestCode, resultCode, data);

        if (accountHelper != null)
            accountHelper.onActivityResult(requestCode, resultCode, data);

        if(billingManager != null)
            billingManager.handleActivityResult(requestCode, resultCode, data);

        if(adsHelper != null)
            adsHelper.forwardActivityResult(requestCode, resultCode, data);
    }

    /**
     * super.onBackPressed is never called, so back never finishes the activity here: before launch
     * completes it is ignored, an active billing flow consumes it, and otherwise the engine
     * handles it on the GL thread.
     */
    @Override
    public void onBackPressed() {
        if (this.isLaunchComplete()) {
            // the billing UI may consume the back press
            if ((this.billingManager != null) && this.billingManager.isActive()) {
                return;
            }

            runOnGlThread(AMTRoot::onBackBtnPressed);
        }
    }

    /**
     * The permission result is forwarded only if the notification handler has been created;
     * otherwise it is dropped.
     */
    public final void onPermissionResult(Boolean isGranted) {
        if(eventHandler != null)
            eventHandler.onPermissionGranted(isGranted);
    }

    /**
     * Names passed to loadLibraryWithFallback that have loaded successfully.
     */
    public ArrayList loadedLibraries = new ArrayList();
    /**
     * Set in onCreate when another activity is still registered, and cleared by
     * waitForPreviousInstance.
     */
    public boolean nativeLibsPending = false;
}
