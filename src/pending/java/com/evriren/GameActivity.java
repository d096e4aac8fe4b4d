/*
 * Runs an Android game activity whose engine is reached through static AMTRoot calls. onCreate
 * records a single static instance, sets up fullscreen and registers an ordered list of startup
 * steps on a TaskQueue. Those steps load native code, collect device identifiers and storage
 * paths, check a backend URL, build the GameView and create the analytics, purchase, ad, intent
 * and lifecycle helpers. Later lifecycle callbacks pass through to whichever helpers exist by
 * then, each behind a null check, since startup may not have reached them yet. Shutdown has two
 * stages: the GameView is asked to stop, then shutdownActivity releases the helpers and clears the
 * static instance that a relaunched activity waits on.
 */
package com.evriren;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.C0_2;
import androidx.core.view.b1_2;
import androidx.core.view.c0_2;
import androidx.core.view.o0_2;

import com.evriren.analytics.AnalyticsTracker;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.evriren.billing.PurchaseCenterWrapper;
import com.evriren.billing.PurchaseCenter_impl_base;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import app.main.AdController;
import app.main.GameView;
import app.main.InputTextField;
import app.main.LaunchReferrerHelper;
import app.main.TaskQueue;
import app.main.ZipUtils;

import helper.ActivityHelper;
import helper.ActivityHelperFactory;
import data.DataLoader;
import data.DataLoaderFactory;
import nativeloader.NativeLoader;
import lifecycle.LifecycleFactory;
import lifecycle.LifecycleHelper;
import intents.IntentHandler;
import bridge.NativeBridge;
import modules.SupportModule;
import support.SupportHelper;
import config.ConfigProvider;
import logging.LogSink;
import E0.c_2;
import e.b_2;
import f.d_2;

/**
 * Basic game activity that handles native game
 */
abstract public class GameActivity extends AppCompatActivity implements View.OnTouchListener, LifecycleHelper.AdvertisingIdListener {
    // Implementation = one activity instance
    public static GameActivity              instance;
    /**
     * Returns null both when no activity is registered and when the registered one is shutting
     * down or finishing, so static callers never get an activity that is on its way out.
     */
    public static GameActivity              currentInstance() { return instance == null || instance.isShuttingDown() ? null : instance; }

    // Activity instance
    public               boolean             backgroundEnabled = false;
    /**
     * Repeating timer that drives AMTRoot.process while the activity is not resumed; it is
     * non-null only between scheduleBackgroundUpdates and cancelBackgroundTimers.
     */
    public               Timer               bgUpdateTimer     = null;
    /**
     * One-shot timer that calls cancelBackgroundTimers once the background window has passed,
     * stopping bgUpdateTimer and then itself.
     */
    public               Timer               bgCancelTimer     = null;
    public               boolean             started           = false;
    public               boolean             resumed           = false;
    /**
     * Set once by scheduleShutdown and never cleared here, so any later scheduleShutdown call does
     * nothing.
     */
    public               boolean             shuttingDown      = false;
    /**
     * True while the two-stage shutdown waits on the GameView; waitForPreviousInstance checks it
     * to tell a stuck shutdown from one that never began.
     */
    public               boolean             shutdownScheduled = false;
    public               GameView            gameView;
    public               AMTRoot             root;
    public               boolean             isStarted()                     { return started; }

    // Data container for all supported system and user device info
    public static class DeviceInfo {
        /**
         * Application package name
         */
        public String appBundleId = "";

        /**
         * Generated unique device ID, stored in preferences
         */
        public String deviceId = "";

        /**
         * Device ANDROID ID
         */
        public String androidDeviceId = "";

        /**
         * Full path to app private files directory
         */
        public String filesDir = "";

        /**
         * Full path to app private cache directory
         */
        public String cacheDir = "";

        /**
         * Full path to app storage directory: files directory or external "storage" files directory
         */
        public String storageDir = "";
    }
    /**
     * Filled by loadDeviceInfo and initStoragePaths during startup; until then every field holds
     * an empty string, and startNativeEngine reads them all.
     */
    public DeviceInfo mDeviceInfo = new DeviceInfo();
    public final DeviceInfo   getDeviceInfo()                           { return mDeviceInfo; }

    public final boolean isViewMissing()                                { return gameView == null; }
    /**
     * The id is found by name at run time, so layouts may leave it out, but callers such as
     * setupLayout and removeLoadingViews use the result without a null check.
     */
    public RelativeLayout getMainLayout()                               { return (RelativeLayout) findViewById(getResources().getIdentifier("mainLayout", "id", getPackageName())); }
    public abstract boolean isLoggingAllowed();
    public AdController     adsManager      = null;
    // Helpers
    public LifecycleHelper lifecycleHelper = null;
    /**
     * True when onCreate finds another instance still registered; registerStartupTasks then waits
     * for it first, and waitForPreviousInstance clears the flag.
     */
    public boolean         relaunching     = false;
    /**
     * Runs as a queued startup step. It inflates the main_view layout, inserts the GameView and
     * labels the optional version views.
     */
    public void setupLayout() {
        // Set main layout here
        setContentView(getResources().getIdentifier("main_view", "layout", getPackageName()));

        // Initialize Game View
        RelativeLayout layout = getMainLayout();
        GameView tmp_gameView = new GameView(this);
        // Index 0 puts the GameView beneath the loading views that the layout already has, so they
        // stay on top until removeLoadingViews deletes them.
        layout.addView(tmp_gameView, 0, layout.getLayoutParams());
        // The field is assigned only after the view is attached, so isViewMissing, which holds the
        // launch screen, stays true until the view is in the layout.
        gameView = tmp_gameView;

        //set text of views
        int versionCode = getVersionCode();
        // getVersionCode returns 0 on failure, and this check then leaves the label untouched.
        if (versionCode > 0) {
            TextView androidVersionView = (TextView) (this.findViewById(getResources().getIdentifier("versionCode", "id", getPackageName())));
            if (androidVersionView != null)
                androidVersionView.setText("r" + versionCode);
        }
        String versionName = getVersionName();
        // getVersionName returns an empty string on failure, and the label is skipped in that
        // case.
        if (versionName != null && !versionName.isEmpty()) {
            TextView androidVersionView = (TextView) (this.findViewById(getResources().getIdentifier("versionName", "id", getPackageName())));
            if (androidVersionView != null)
                androidVersionView.setText("v" + versionName);
        }
    }

    @SuppressWarnings("deprecation")
    public void setupFullscreen() {
        // From API 30 on, the window's decor view is passed to a helper; when that helper returns
        // null, no further fullscreen setup is applied.
        o0_2.b(getWindow(), false);
        if (android.os.Build.VERSION.SDK_INT >= 30) {
            b1_2 w = c0_2.L(getWindow().getDecorView());
            if (w == null)
                return;
            w.e(2);
            w.a(C0_2.m_2.h());
       } else {
            // Below API 30, fullscreen uses window flags plus the deprecated system UI visibility
            // flags.
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            View decorView = win.getDecorView();
            // IMMERSIVE_STICKY with HIDE_NAVIGATION lets a swipe show the bars for a short time,
            // after which they hide again on their own, and LAYOUT_STABLE with
            // LAYOUT_HIDE_NAVIGATION keeps the content size from changing as they appear.
            int flags =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // hide nav bar
            decorView.setSystemUiVisibility(flags);
        }
    }

    public boolean isFeatureEnabled() { return true; }
    public boolean isNativeAllowed() { return true; }

    // Init
    public   String               advertisingId = null;
    public AnalyticsTracker analyticsTracker = null;
    public AnalyticsTracker getAnalyticsTracker()            { return analyticsTracker; }

    // Helpers
    public abstract IAnalytics[] getAnalyticsProviders();
    public ActivityHelper activityHelper = null;
    /**
     * Get Activity Helper instance to manage Activity state
     */
    public ActivityHelper getActivityHelper() { return activityHelper; }

    public void removeLoadingViews() {
        // Ids of the loading screen views; any id the layout lacks is skipped, because its lookup
        // finds no view.
        String [] idsToRemove = {"background", "logo_amt", "logo_fmod", "loadingBar", "loadingText", "versionCode", "versionName", "launchStep"};
        ViewGroup mainLayout = getMainLayout();
        ArrayList<View> viewsToRemove = new ArrayList<>();
        for (String idName : idsToRemove) {
            int viewId = getResources().getIdentifier(idName, "id", getPackageName());
            View    view = findViewById(viewId);
            if (view != null)
                viewsToRemove.add(view);
        }
        // Views are removed only after all lookups have finished.
        for (View view : viewsToRemove)
            mainLayout.removeView(view);

        // The touch listener is attached only here, so onTouch gets no events while the loading
        // screen is still up.
        gameView.setOnTouchListener(this);
    }

    public void removeLoadingViewsOnUi() {
        // Callers on other threads use this, since view changes must happen on the UI thread.
        runOnUiThread(this::removeLoadingViews);
    }

    // Load err static utils
    public static void finishOnClick(GameActivity forActivity, DialogInterface dialog, int which) {
        // The dialog button ends the activity, so a fatal error cannot be dismissed back into the
        // game.
        forActivity.finish();
    }

    public void showFatalError(String txt) {
         // Safe to call from any thread. The dialog cannot be cancelled, so the only way out is
         // OK, which finishes the activity.
         runOnUiThread(() -> {
            GameActivity activity = GameActivity.this;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Error");
            builder.setMessage(txt);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", (dialog, which) -> finishOnClick(activity, dialog, which));
            builder.show();
        });
    }

    public final void setActiveInstance() {
        // The static instance is overwritten with no check; registerStartupTasks makes sure a
        // relaunched activity waits for the previous one before this runs.
        instance = this;
    }

    public abstract NativeBridge getNativeBridge();

    public final void initAppInfo() {
        logLaunchStep("Collect app info");
    }
    public abstract String           getConfigString();
    public abstract ConfigProvider   getOptionalConfig();
    public final void initActivityHelper() {
        activityHelper = new ActivityHelper();
    }
    public final void initStepOneAsync() {
        // runNow runs the callback at once on the calling thread, so onInitStepOne signals the
        // queue before this step returns.
        runNow(this::onInitStepOne);
    }
    public final void initNativeLibs() {
        logLaunchStep("Load native libs");
    }
    public abstract NativeLoader createNativeLoader();
    public   NativeLoader          nativeLoader            = null;
    /**
     * Both variants cancel every remaining startup step when loadNativeCode reports false.
     */
    public final void loadNativeCodeQuietly()               { if (loadNativeCode(false) == false) taskQueue.cancelAll(); }
    public final void loadNativeCodeOrFail()                { if (loadNativeCode(true ) == false) taskQueue.cancelAll(); }

    public final void initDataLoader() {
        // The DataLoader is given onInitStepTwo as its callback; onStart and onStop start and stop
        // it once it exists.
        dataLoader = new DataLoader(this::onInitStepTwo);
    }
    public final void initAnalytics() {
        analyticsTracker = new AnalyticsTracker();
        // The tracker is given onInitStepThree as its callback; logLaunchStep forwards steps to it
        // only once this field is set.
        analyticsTracker.start(this::onInitStepThree);
    }

    public abstract DataLoaderFactory getLoaderFactory();

    public abstract ActivityHelperFactory getActivityHelperFactory();

    public SupportModule getOptionalModule() {
        return null;
    }

    public SupportModule getSecondaryModule() {
        return null;
    }

    public SupportHelper getOptionalSupport() {
        return null;
    }

    public SupportHelper getOptionalSupportB() {
        return null;
    }

    public final void initOptionalModule() {
        // The returned module is discarded and the queue is signalled at once, so a subclass
        // override has its module built but not kept here.
        getOptionalModule();
        taskQueue.onAsyncDone();
    }

    public final void initOptionalSubsystem() {
        // As with initOptionalModule, only the call itself has an effect; the returned helper is
        // not stored.
        getOptionalSupport();
        taskQueue.onAsyncDone();
    }
    public final void initNotifications() {
        logLaunchStep("Init notifications");
    }
    public final void initIntentHandler() {
        intentHandler = new IntentHandler();
    }

    public final void initPurchases() {
        logLaunchStep("Init purchases");
    }

    public final void initAds() {
        logLaunchStep("Init Ads");
    }
    public final void initFacebook() {
        logLaunchStep("Init FB");
    }
    public final void initGooglePlay() {
        logLaunchStep("Init Google Play");
    }
    public final void prepareGameInit() {
        logLaunchStep("Prepare for Game init");
    }

    public abstract IConsent         getConsentProvider();
    public abstract LifecycleFactory createLifecycleFactory();
    /**
     *  Used to provide default backend availability.
     *  @return HashMap with keys: "url" for url to check; and "response_codes" for Integer[] of allowed response codes.
     */
    public abstract HashMap          getBackendCheckParams();

    public final void loadAdvertisingId() {
        logLaunchStep("Load advertising ID");
    }

    @Override
    public void onAdvertisingIdReceived(String id) {
        // An advertising id that arrives after shutdown has started is dropped.
        if (isShuttingDown())
            return;
        // A null id becomes an empty string, so the ad manager, analytics and startNativeEngine
        // never get null from this path.
        advertisingId = id == null ? "" : id;
        logMessage("AMTActivity", "AdvertisingID: " + advertisingId);
        if (adsManager != null)
            adsManager.setAdvertisingId(advertisingId);
        // Stored as a custom analytics parameter named advertising_id for the provider at the
        // Firebase ordinal.
        AMTRoot.analyticsSetCustomParam(IAnalytics.Type.Firebase.ordinal(), "advertising_id", advertisingId);
        // The GameView is marked ready only once the advertising id has arrived, which happens
        // after startNetworkWatcher asks for it at the end of the startup list.
        if (gameView != null)
            gameView.markGameReady();
        logLaunchStep("Ready to start");
    }

    public void loadAppBundleId() {
        try {
            Context context        = getApplicationContext();
            // On failure the exception is logged and appBundleId stays empty, which
            // initStoragePaths then uses for its package lookup.
            mDeviceInfo.appBundleId = context.getPackageName();
        }
        catch (Exception e) {
            e.printStackTrace();
            logMessage("AMTActivity", "Fail to obtain App Bundle ID, exception is " + e.toString());
        }
    }

    public void loadDeviceId() {
        try {
            // A null name makes openPrefs use the default AMT_PREFS file.
            SharedPreferences sharedPrefs = openPrefs(null);

            final String PREFS_DEVICE_ID = "amt_device_udid_new";
            String deviceId = sharedPrefs.getString(PREFS_DEVICE_ID, "");

            // On first launch a random UUID is made and saved with apply, which writes in the
            // background; later launches read the stored value, so the id lasts until app data is
            // cleared.
            if (deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
                SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
                sharedPrefsEditor.putString(PREFS_DEVICE_ID, deviceId);
                sharedPrefsEditor.apply();
                if (isDebugBuild())
                    logMessage("AMTActivity", "--- --- --- create Device Id: " + deviceId);
            } else {
                if (isDebugBuild())
                    logMessage("AMTActivity", "--- --- --- load Device Id: " + deviceId);
            }
            mDeviceInfo.deviceId = deviceId;
        }
        catch (Exception e) {
            // On any failure deviceId keeps its previous value, which is the empty string on a
            // first run.
            logMessage("AMTActivity", "Fail to obtain Device Id, exception is " + e.getLocalizedMessage());
        }
    }

    /**
     * Stores Android ID in device info.
     */
    public void loadAndroidId() {
        try {
            // Settings.Secure may return null here, and that null is stored as it is.
            String androidId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID);
            mDeviceInfo.androidDeviceId = androidId;
        }
        catch (Exception e) {
            logMessage("AMTActivity", "Fail to obtain Android Device Id, exception is " + e.getLocalizedMessage());
        }
    }
    public void loadDeviceInfo() {
        // Does nothing when no instance is current or it is shutting down; otherwise it fills
        // appBundleId first, then the other two ids.
        GameActivity activity = currentInstance();
        if (activity == null)
            return;
        activity.loadAppBundleId();
        activity.loadDeviceId();
        activity.loadAndroidId();
    }

    public void initStoragePaths() {
        // Returns without setting any path when the activity is already shutting down, leaving all
        // three directories empty.
        if (currentInstance() == null)
            return;
        Context context = getApplicationContext();
        boolean useExternal = false;
        try {
            // Uses the app's own package flags to see whether it is installed on external storage;
            // if the package lookup fails, internal storage is used.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(getDeviceInfo().appBundleId, 0);
            useExternal = (0 != (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE));
         } catch (PackageManager.NameNotFoundException e)
        {}

        // External storage is used only when it is currently mounted.
        if (useExternal && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            useExternal = false;

        try {
            // Each path is read in its own try, so a failure on one leaves that field empty
            // without stopping the other.
            mDeviceInfo.filesDir = context.getFilesDir().getAbsolutePath();
        }
        catch (Exception e)
        {}
        try {
            mDeviceInfo.cacheDir = context.getCacheDir().getAbsolutePath();
        }
        catch (Exception e)
        {}

        // storageDir defaults to filesDir. It moves to the external storage folder only when the
        // app is installed externally, the media is mounted, the folder exists and AMTRoot reports
        // more than 0 bytes free there.
        mDeviceInfo.storageDir = mDeviceInfo.filesDir;
        if (useExternal) {
            File fileStorageDir = context.getExternalFilesDir("storage");
            if (fileStorageDir != null) {
                String externalStorageDir = fileStorageDir.getAbsolutePath();
                long availExtStorageSpace = AMTRoot.getAvailableStorageSpace(externalStorageDir);
                if (availExtStorageSpace > 0) {
                    mDeviceInfo.storageDir = externalStorageDir;
                }
            }
        }
        // Fonts are set up from the assets as part of this step, after the storage paths.
        AMTRoot.initFonts(getAssets());
    }

    public abstract boolean isPlatformReady();
    public void startInitTasks() {
        // Every step is registered before the queue starts; the queue is started with 50L.
        registerStartupTasks();
        taskQueue.start(50L);
    }

    // Retry check
    public final void onRetryClicked ( DialogInterface dialog, int which) {
        // Retry runs the whole backend check again, with the same parameters from
        // getBackendCheckParams.
        checkBackend();
    }
    public final void showNoInternetDialog(int errorCode) {
        try {
            // getIdentifier returns 0 for a missing resource, and each 0 keeps the built-in
            // English text below.
            int id_no_internet_title_text = getResources().getIdentifier("no_internet_title_text", "string", getPackageName());
            int id_no_internet_desc_text = getResources().getIdentifier("no_internet_desc_text", "string", getPackageName());
            int id_no_internet_retry_text = getResources().getIdentifier("no_internet_retry_text", "string", getPackageName());

            String no_internet_title_text = "Network error";
            if (id_no_internet_title_text != 0)
                no_internet_title_text = getString(id_no_internet_title_text);

            String no_internet_desc_text = "Unable to connect. Please check your internet connection and try again.";
            if (id_no_internet_desc_text != 0)
                no_internet_desc_text = getString(id_no_internet_desc_text);

            String no_internet_retry_text = "Retry";
            if (id_no_internet_retry_text != 0)
                no_internet_retry_text = getString(id_no_internet_retry_text);
            // The code goes on its own line, so errorCode 7 ends the message with "(Error code:
            // 7)".
            no_internet_desc_text = no_internet_desc_text + "\n(Error code: " + errorCode + ")";

            GameActivity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setTitle(no_internet_title_text);
            builder.setMessage(no_internet_desc_text);
            // The dialog cannot be cancelled and has only Retry, so startup stays at this step
            // until a check succeeds.
            builder.setPositiveButton(no_internet_retry_text, (dialog, which) -> activity.onRetryClicked(dialog, which));
            builder.show();
        } catch (Exception e) {
            logMessage("AMTActivity", "Fail to validate connection: " + e.getLocalizedMessage());
            // If the dialog cannot be built or shown, the queue is signalled anyway so startup
            // goes on.
            taskQueue.onAsyncDone();
        }
    }

    public final void onBackendCheckResult(int errorCode, String errDesc) {
        // 0 means the check passed; any other value is passed with its description to
        // onNativeLoadFailed, and a dialog offers a retry.
        if (errorCode == 0) {
            // Ok, backend available
            onNativeLoadSucceeded();
            taskQueue.onAsyncDone();
        } else {
            onNativeLoadFailed(errorCode, errDesc);
            // The result may come in off the UI thread, so the dialog is posted to it.
            runOnUiThread(() -> showNoInternetDialog(errorCode));
        }
    }
    public void checkBackend() {
        // Subclasses return null to skip the check, and the queue is then signalled at once.
        HashMap params = getBackendCheckParams();
        if (params == null) {
            taskQueue.onAsyncDone();
            return;
        }

        // Both keys must be present; url is cast to String and response_codes to Integer[], so
        // other value types fail on the cast.
        if (params.containsKey("url") && params.containsKey("response_codes")) {
            NetworkChecker.check(this,
                                 (String)params.get("url"),
                                 (Integer[])params.get("response_codes"),
                                 this::onBackendCheckResult
            );
        } else {
            // A map missing either key is logged and skipped, the same as having no check.
            logMessage("AMTActivity", "Invalid check backend availablity params! Should be 'url' and 'response_codes'");
            taskQueue.onAsyncDone();
        }
    }

    public abstract void loadNativeModules() throws IOException;

    public abstract void onNativeLoadSucceeded();
    public abstract void onNativeLoadFailed(int errorCode, String errDesc);
    public final void onInitStepOne() {
        taskQueue.onAsyncDone();
    }
    public final void onInitStepTwo() {
        taskQueue.onAsyncDone();
    }
    public final void onInitStepThree() {
        taskQueue.onAsyncDone();
    }

    public final void initLifecycleHelper() {
        lifecycleHelper = new LifecycleHelper();
    }

    public final void initPurchaseCenter() {
        // The wrapper is given onPurchaseReady as its callback, which signals the task queue.
        purchaseCenter = new PurchaseCenterWrapper(this::onPurchaseReady);
    }

    public void startNetworkWatcher() {
        // Asks for the advertising id with this activity as listener, so onAdvertisingIdReceived
        // finishes the startup chain.
        lifecycleHelper.requestAdvertisingId(this);
    }

    public abstract boolean      isGameEnabled();
    public        void           enableBackground() { backgroundEnabled = true; }

    /**
     * Sets up AMTRoot with the paths, ids and screen size gathered earlier, then passes it the
     * launch intent and activates it.
     */
    public void startNativeEngine() {
        logLaunchStep("Start native");
        if (isDebugBuild()) {
            DeviceInfo deviceInfo = getDeviceInfo();
            logMessage("AMTActivity", "Device Id is " + deviceInfo.deviceId);
            logMessage("AMTActivity", "Android device Id is " + deviceInfo.androidDeviceId);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Point realSize = new Point();
        // getRealSize includes system bar areas, unlike the metrics above, which only supply the
        // density here.
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        if (android.os.Build.VERSION.SDK_INT >= 30)
        {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Point displaySize = new Point();
            displaySize.x = windowMetrics.getBounds().width();
            displaySize.y = windowMetrics.getBounds().height();
            // On API 30 and above each side takes the larger of the real size and the window
            // bounds; for example 1080x2340 against bounds of 1080x2400 gives 1080x2400.
            realSize.x = Math.max(realSize.x, displaySize.x);
            realSize.y = Math.max(realSize.y, displaySize.y);
        }
        // Init Amt root
        root = new AMTRoot(this);
        boolean res = AMTRoot.init(getAssets(),
                                         mDeviceInfo.filesDir,
                                         mDeviceInfo.cacheDir,
                                         mDeviceInfo.storageDir,
                                         mDeviceInfo.deviceId,
                                         advertisingId,
                                         mDeviceInfo.androidDeviceId,
                                         "",
                                         metrics.density,
                                         realSize.x,
                                         realSize.y);
        // If AMTRoot.init fails, every remaining startup step is cancelled and the activity
        // finishes before the intent is handled.
        if (!res) {
            taskQueue.cancelAll();
            finish();
            return;
        }

        // handle intent
        intentHandler.handleIntent(getIntent());
        // activate engine
        AMTRoot.onActivate();
    }

    // Background
    public boolean isBackgroundEnabled()                                { return backgroundEnabled; }
    /**
     * Keeps AMTRoot.process running every period ms on the game thread while the activity is
     * paused, and stops after delay ms.
     */
    public void scheduleBackgroundUpdates(long delay, long period) {
        // Any earlier pair of timers is stopped first, so each call starts a new window instead of
        // adding a second set of timers.
        cancelBackgroundTimers();

        if (bgCancelTimer == null) {
            try {
                bgCancelTimer = new Timer();
                // The timer fires once after delay ms and stops both timers, which limits how long
                // background processing lasts.
                bgCancelTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        cancelBackgroundTimers();
                    }
                }, delay);
            } catch (Exception e) {
                logMessage("AMTActivity", "Exception while scheduling mBGUpdateCancelTimer: " + e.getLocalizedMessage());
            }
        }

        if (bgUpdateTimer == null) {
            try {
                TimerTask processUpdateOnGlThread = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread only posts; AMTRoot.process runs on the game thread
                        // through postToGameThread, which posts nothing once root is null or
                        // shutdown has begun.
                        postToGameThread(this::processUpdate);
                    }
                    public final void processUpdate() {
                        GameActivity activity = GameActivity.this;
                        // Each tick checks again that the timer is still set, root exists and the
                        // activity has not resumed, because a task can already be queued when
                        // cancellation or onResume happens.
                        if (activity.bgUpdateTimer != null && activity.root != null && activity.resumed == false)
                            AMTRoot.process();
                    }
                };

                bgUpdateTimer = new Timer();
                // The first run comes one period after scheduling, then repeats every period ms.
                bgUpdateTimer.schedule(processUpdateOnGlThread, period, period);
            } catch (Exception e) {
                logMessage("AMTActivity", "Exception while scheduling mBGUpdateTimer: " + e.getLocalizedMessage());
            }
        }
    }
    /**
     * Safe to call again and from a timer thread: each timer is cancelled, purged and nulled only
     * if set, and a failure while cancelling is logged rather than thrown.
     */
    public void cancelBackgroundTimers() {
        if (bgUpdateTimer != null) {
            try {
                bgUpdateTimer.cancel();
                bgUpdateTimer.purge();
            } catch(Exception e) {
                logMessage("AMTActivity", "Exception while cancelling mBGUpdateTimer: " + e.getLocalizedMessage());
            }
            bgUpdateTimer = null;
        }

        if (bgCancelTimer != null) {
            try {
                bgCancelTimer.cancel();
                bgCancelTimer.purge();
            } catch(Exception e) {
                logMessage("AMTActivity", "Exception while cancelling mBGUpdateCancelTimer: " + e.getLocalizedMessage());
            }
            bgCancelTimer = null;
        }
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        try {
            Context context = getApplicationContext();
            String packageName = getApplicationContext().getPackageName();
            // Uses the deprecated int versionCode field, hence the warning suppression; any
            // failure returns 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("AMTActivity", "Fail to obtain Version Code, exception is " + e.toString());
            return 0;
        }
    }

    public String getVersionName() {
        try {
            Context context = getApplicationContext();
            String packageName = getApplicationContext().getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            logMessage("AMTActivity", "Fail to obtain Version Name, exception is " + e.toString());
            return "";
        }
    }

    // Helpers
    public PurchaseCenterWrapper    purchaseCenter = null;
    public abstract PurchaseCenter_impl_base createPurchaseCenter(PurchaseCenter_impl_base.API api);

    public AdController       getAdsManager ()                         { return adsManager; }

    public AMTRoot     getRoot() {
        return root;
    }
    /**
     * Also true once finish has been called, before scheduleShutdown has set the flag.
     */
    public boolean     isShuttingDown()                                 { return shuttingDown || isFinishing() ; }
    public boolean     isResumed()                                      { return resumed; }


    public boolean       canProcessInput()                              {
        if (isShuttingDown() || gameView == null)
            return false;
        // Input is accepted only once the GameView reports its EGL context ready, and never during
        // shutdown.
        return gameView.isEglContextReady();
    }

    public boolean       isGameRendering()                              {
        if (isShuttingDown() || gameView == null)
            return false;
        return gameView.isRendering();
    }

    @SuppressWarnings("SameParameterValue")
    public boolean postToGameThread(Runnable r) {
        // Unlike queueOnGlThread, this also refuses work before AMTRoot exists or once shutdown
        // has begun.
        if (root == null || isShuttingDown())
            return false;
        return queueOnGlThread(r);
    }

    public final boolean queueOnGlThread(Runnable r) {
        // Needs only the GameView; queueEvent runs the runnable on the view's game thread, so it
        // must not touch views directly.
        if (gameView == null)
            return false;
        gameView.queueEvent(r);
        return true;
    }

    public void runNow(Runnable r) {
        // Runs on the calling thread, not on the UI thread, despite being used as a startup step.
        r.run();
    }

    public void setWaitDialogVisible(boolean visible) {
        try {
            if (visible) {
                // At most one dialog is shown at a time; hiding it dismisses it and clears the
                // field, so the next show builds a new one.
                if (waitDialog == null) {
                    waitDialog = ProgressDialog.show(this, "", "Please wait...", true);
                }
            } else if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        }
        catch (Exception e) {
            logMessage("AMTActivity", "Fail to setWaitDialogVisible: " + e);
        }
    }

    // Wait dialog
    public ProgressDialog waitDialog = null;
    public boolean isWaitDialogShowing()                                { return waitDialog != null; }

    public void updateLoadingProgress(int progress) {
        runOnUiThread(() -> updateLoadingText(progress));
    }
    public final void updateLoadingText(int progress) {
        TextView loadingTxtView = (TextView) (this.findViewById(getResources().getIdentifier("loadingText", "id", getPackageName())));
        if (loadingTxtView == null)
            return;
        // The resource is looked up by name; a null string falls back to Loading.
        String loadingStr = getString(getResources().getIdentifier("loading_text", "string", getPackageName()));
        if (loadingStr == null)
            loadingStr = "Loading";
        // progress is divided by 100 with integer division, so a value of 5050 shows as 50%.
        loadingTxtView.setText(loadingStr + " " + progress / 100 + "%");
    }

    public void setScreenKeepOn(boolean keepScreenOn) {
        if (gameView != null) {
            gameView.setKeepScreenOn(keepScreenOn);
        }
    }
    public IntentHandler intentHandler = null;
    public IntentHandler getIntentHandler() {
        return intentHandler;
    }

    /**
     * Names of libraries already loaded, checked by loadNativeLibrary.
     */
    public ArrayList loadedLibraries = new ArrayList<>();

    /**
     * Each name is loaded at most once and recorded only after a successful load. If
     * System.loadLibrary fails, lib/<CPU_ABI>/lib<name>.so is extracted from the APK into the
     * files dir and loaded by absolute path. If that extraction hits an IOException, the same is
     * tried in the private cache dir. Any stale copy is deleted first so an old file is never
     * loaded.
     */
    public void loadNativeLibrary(String nativeLibraryName) throws IOException {
        if (loadedLibraries.contains(nativeLibraryName)) {
            return;
        }

        try {
            System.loadLibrary(nativeLibraryName);
        } catch (UnsatisfiedLinkError e) {
            Context context = getApplicationContext();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String libFileName = "lib" + nativeLibraryName + ".so";

            String dir = context.getFilesDir().toString();
            try {
                String destFile = dir + File.separator + libFileName;
                (new File(destFile)).delete(); // delete existing file, if exists;
                ZipUtils.extractEntry(applicationInfo.sourceDir, "lib/" + android.os.Build.CPU_ABI + "/" + libFileName, dir);
                System.load(destFile);
            } catch (IOException e1) {
                dir = context.getCacheDir().toString();
                String destFile = dir + File.separator + libFileName;
                (new File(destFile)).delete(); // delete existing file, if exists;
                ZipUtils.extractEntry(applicationInfo.sourceDir, "lib/" + android.os.Build.CPU_ABI + "/" + libFileName, dir);
                System.load(destFile);
            }

        }
        loadedLibraries.add(nativeLibraryName);
    }

    public final void onAdvertisingPermissionResult(Boolean granted) {
        if (intentHandler != null) {
            intentHandler.handlePermissionResult(granted);
        }
    }

    /**
     * Registered in a field initializer, which runs at construction, because activity result
     * launchers must be registered before the activity starts.
     */
    public final b_2 permissionLauncher = registerForActivityResult(
            new d_2(),
            isGranted -> handlePermissionResult(this, (Boolean) isGranted));

    public static void handlePermissionResult(GameActivity activity, Boolean isGranted) { activity.onAdvertisingPermissionResult(isGranted); }

    /**
     * Runs as the callback given to GameView.shutdown. AMTRoot is shut down if it was set up, then
     * the second stage is posted to the UI thread.
     */
    public final void shutdownGame(GameActivity inst) {
        logMessage("AMTActivity", "Game shutdown call");

        if (root != null)
            AMTRoot.shutdown();
        inst.runOnUiThread(this::shutdownActivity);
    }

    public void scheduleShutdown() {
        // Runs once per activity; later calls from onPause and onDestroy see shuttingDown and
        // return.
        if (instance != null && !shuttingDown) {
            shuttingDown = true;

            // Cancel FIRST
            taskQueue.cancelAll();

            // Background timers are stopped before the view is asked to stop, so no more process
            // calls are posted.
            cancelBackgroundTimers();
            if (gameView != null) {
                shutdownScheduled = true;
                logMessage("AMTActivity", "Game shutdown scheduled");
                // Step One - wait for game processing
                gameView.shutdown(() -> shutdownGame(this));
            } else {
                // With no GameView there is nothing to wait for, so the second stage runs at once.
                shutdownActivity();
            }
        }
    }
    /**
     * Helpers are released in a fixed order and each field is nulled, so the lifecycle callbacks
     * that run later skip them.
     */
    public void shutdownActivity() {
        // Step Two - finalize
        if (instance == null)
            return;

        if (gameView != null)
            gameView.finishDetach();

        // dispose
        if (purchaseCenter != null)
            purchaseCenter.dispose();
        purchaseCenter = null;
        if (adsManager != null)
            adsManager.destroyAll();
        adsManager = null;
        if (analyticsTracker != null)
            analyticsTracker.close();
        analyticsTracker = null;
        activityHelper = null;
        if (lifecycleHelper != null)
            lifecycleHelper.onDestroy(this);
        lifecycleHelper = null;

        if (root != null)
            root.onDestroy(this);
        root = null;

        if (dataLoader != null)
            dataLoader.release();
        dataLoader = null;
        if ( nativeLoader != null )
            nativeLoader.release();
        nativeLoader = null;
        // Clearing the static instance is what lets a waiting new activity go on in
        // waitForPreviousInstance.
        instance = null;

        if (shutdownScheduled) {
            shutdownScheduled = false;
        }
        logMessage("AMTActivity", "Activity destroyed");
    }

    /**
     * Activity lifecycle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("AMTActivity", "Activity created");

        // isLogEnabled reads the static instance, so on a cold start, before any instance is set,
        // StrictMode is not turned on.
        if (isLogEnabled()) {
            // Enable strict mode in logging builds
            StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().build();
            StrictMode.setThreadPolicy(tp);

            StrictMode.VmPolicy vp = new  StrictMode.VmPolicy.Builder().detectAll().build();
            StrictMode.setVmPolicy(vp);
        }

        // Hold the launch screen while the game view is not created yet
        c_2.c(this).d(this::isViewMissing);
        reportDrawnState();
        super.onCreate(savedInstanceState);
        // A second activity created while an older one is still registered does not take over the
        // static instance here; it marks itself relaunching and waits in the startup queue.
        if (instance == null)
            setActiveInstance();
        else
            relaunching = true;

        // Init screen layout
        setupFullscreen();
        // savedInstanceState is null only on a fresh launch, so a recreated activity does not
        // handle its launch intent a second time.
        if (savedInstanceState == null)
            LaunchReferrerHelper.handleLaunchIntent(this, getIntent());
        LaunchReferrerHelper.requestInstallReferrer(getApplicationContext());
        startInitTasks();
    }
    public void waitForPreviousInstance() {
        // Polls every 50 ms until the old instance clears the static field. After 10000 ms it
        // throws if that instance never began shutting down or has no shutdown scheduled;
        // otherwise it forces AMTRoot and the old activity to shut down.
        long beg = SystemClock.uptimeMillis();
        while (instance != null) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                logMessage("AMTActivity","Thread sleep exception: " + e.getLocalizedMessage());
            }
            long diff = SystemClock.uptimeMillis() - beg;
            if (diff >= 10000 && instance != null) {
                if (!instance.isShuttingDown())
                    throw new RuntimeException("Attempt to start another instance without shutdown prev instance!");
                if (!instance.shutdownScheduled)
                    throw new RuntimeException("Attempt to start another instance with failed shutdown prev instance!");
                logMessage("AMTActivity", "Wait for destroying previous activity is too long, force to destroy it...");
                AMTRoot.shutdown();
                instance.shutdownActivity();
                break;
            }
            // Stops waiting as soon as this activity is itself shutting down.
            if (isShuttingDown())
                break;
        }
        // Cleared on every way out of the loop, including the forced shutdown.
        relaunching = false;
    }
    public void registerStartupTasks() {
        // The wait is added ahead of every other step, so nothing below runs until the previous
        // instance has gone or the wait gives up.
        if (relaunching) {
            taskQueue.addAsyncTaskWithDelay(this::waitForPreviousInstance, 100L);
            taskQueue.addTask(this::setActiveInstance);
        }
        taskQueue.addTask(this::setActiveInstance);
        taskQueue.addTaskWithDelay(this::initStepOneAsync, 1L, false);
        taskQueue.addTaskWithDelay(this::initDataLoader, 30L, false);
        taskQueue.addTask(this::setupLayout);
        taskQueue.addTaskWithDelay(this::initAnalytics, 0L, false);
        // The backend check runs before native code loads; a failed check holds the queue at the
        // retry dialog.
        taskQueue.addTaskWithDelay(this::checkBackend, 0L, false);

        taskQueue.addTask(this::initNativeLibs);
        // The OrFail variant is queued first and loadNativeCodeQuietly second.
        taskQueue.addAsyncTask(this::loadNativeCodeOrFail);
        taskQueue.addTask(this::loadNativeCodeQuietly);
        taskQueue.addTask(this::initAppInfo);
        taskQueue.addAsyncTask(this::loadDeviceInfo);
        taskQueue.addTask(this::initNotifications);

        taskQueue.addAsyncTask(this::initIntentHandler);
        taskQueue.addTaskWithDelay(this::initOptionalModule, 60L, false);
        taskQueue.addTaskWithDelay(this::initOptionalSubsystem, 60L, false);
        taskQueue.addTask(this::initPurchases);
        taskQueue.addTaskWithDelay(this::initPurchaseCenter, 30L, false);
        taskQueue.addTask(this::initAds);
        // The ad controller is built right away during registration, not as a queued step, and is
        // given the queue.
        adsManager = new AdController();
        adsManager.initialize(this, taskQueue);
        taskQueue.addTask(this::initFacebook);
        taskQueue.addTask(this::initActivityHelper);
        taskQueue.addTask(this::initGooglePlay);
        taskQueue.addTask(this::initLifecycleHelper);
        taskQueue.addTask(this::prepareGameInit);

        taskQueue.addAsyncTask(this::initStoragePaths);
        taskQueue.addTask(this::loadAdvertisingId);
        // Comes last, so the advertising id callback, which marks the game ready, follows every
        // other step.
        taskQueue.addTask(this::startNetworkWatcher);
    }
    /**
     * Each step is logged, passed to analytics once the tracker exists, and shown on screen only
     * when logging is on.
     */
    public void logLaunchStep(String step) {
        logMessage("AMTActivity", "App launch step: " + step);
        if (analyticsTracker != null)
            analyticsTracker.trackStep(step);
        if (isLogEnabled()) {
            runOnUiThread(() -> showLaunchStep(step));
        }
    }
    public final void showLaunchStep(String step) {
        // Steps that arrive after shutdown has begun, or before the GameView exists, are dropped.
        GameActivity iActivity = GameActivity.currentInstance();
        if (iActivity == null || iActivity.isShuttingDown())
            return;

        if (gameView == null)
            return;
        TextView launchStepView = (TextView)(this.findViewById(getResources().getIdentifier("launchStep", "id", getPackageName())));
        if (launchStepView == null)
            return;
        // The step label may start out hidden as GONE and is made visible on its first use.
        if (launchStepView.getVisibility() == View.GONE)
            launchStepView.setVisibility(View.VISIBLE);
        launchStepView.setText(step);
    }

    public TaskQueue taskQueue = new TaskQueue();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View focusedView = getCurrentFocus();
        if (focusedView instanceof InputTextField) {
            View currentFocusView = getCurrentFocus();
            int[] location = new int[2];
            currentFocusView.getLocationOnScreen(location);
            // Turns the raw screen point into the focused field's parent coordinates; for a field
            // with left 100 drawn at screen x 300, a touch at raw x 350 gives x = 150, which is
            // inside if right is above 150.
            float x = event.getRawX() + currentFocusView.getLeft() - location[0];
            float y = event.getRawY() + currentFocusView.getTop() - location[1];
            // Deactivate the text field when the touch ends outside of it
            if (event.getAction() == MotionEvent.ACTION_UP && (x < currentFocusView.getLeft() || x >= currentFocusView.getRight()
                    || y < currentFocusView.getTop() || y > currentFocusView.getBottom())) {
                ((InputTextField) focusedView).setActive(false);
            }
        }
        // The event is always passed on, so touching outside a field both closes the field and
        // reaches the game.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        logMessage("AMTActivity", "finish");
        super.finish();
    }

    @Override
    public void onStart() {
        logMessage("AMTActivity", "OnStart");

        // started goes up before super.onStart, and dataLoader starts only once initDataLoader has
        // run.
        started = true;
        if (dataLoader != null)
            dataLoader.start();
        super.onStart();

        if (isBackgroundEnabled()) {
            // The foreground hook is posted only when background mode is on and AMTRoot exists.
            postToGameThread(AMTRoot::onResumeForeground);
        }
        // Purchase on start
        if (purchaseCenter != null)
            purchaseCenter.onStart(this);
        if (adsManager != null)
            adsManager.onCreate();
        if (activityHelper != null)
            activityHelper.onStart();
        if (lifecycleHelper != null)
            lifecycleHelper.onStart();
    }

    @Override
    public void onResume() {
        logMessage("AMTActivity", "OnResume");

        // resumed goes true before super.onResume, so a background timer tick already on the game
        // thread sees it and skips process.
        resumed = true;
        super.onResume();

        // Reapply fullscreen on Huawei devices
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer.toLowerCase().equals("huawei")) {
            setupFullscreen();
        }

        if (analyticsTracker != null)
            analyticsTracker.resume();
        if (purchaseCenter != null)
            purchaseCenter.onResume();
        if (activityHelper != null)
            activityHelper.onResume();
        if (lifecycleHelper != null)
            lifecycleHelper.onResume();
        if (adsManager != null)
            adsManager.resumeServices();
        if (intentHandler != null)
            intentHandler.resume();

        if (isBackgroundEnabled()) {
            // Resuming native work is posted to the game thread, since it changes the engine's
            // state.
            postToGameThread(this::resumeNativeWork);
        }
    }
    public final void resumeNativeWork() {
        // Stops any background window before reactivating, so process is not also called from a
        // timer tick.
        cancelBackgroundTimers();
        AMTRoot.onActivate();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        LaunchReferrerHelper.handleLaunchIntent(this, intent);
        if (purchaseCenter != null)
            purchaseCenter.onNewIntent(intent);
        if (intentHandler != null)
            intentHandler.handleNewIntent(intent);
    }

    @Override
    public void onPause() {
        logMessage("AMTActivity", "OnPause");

        // Cleared before the helpers are paused, so background ticks can run from here on.
        resumed = false;
        super.onPause();

        if (analyticsTracker != null)
            analyticsTracker.pause();

        if (lifecycleHelper != null)
            lifecycleHelper.onPause();
        if (adsManager != null)
            adsManager.pauseServices();
        if (activityHelper != null)
            activityHelper.onPause();

        // When finishing, shutdown starts here rather than waiting for onDestroy; otherwise native
        // work is paused only in background mode.
        if (isFinishing())
            scheduleShutdown();
        else if (isBackgroundEnabled()) {
            postToGameThread(this::pauseNativeWork);
        }
    }

    public final void pauseNativeWork() {
        // The value is in seconds. For example 30 gives a 30000 ms window with process called
        // every 50 ms; 0 or less schedules nothing.
        int callbackNeedingTime = AMTRoot.multiplayerNeedRunInBg();
        if (callbackNeedingTime > 0) {
            scheduleBackgroundUpdates(callbackNeedingTime * 1000, 50);
        }

        // Deactivation follows the timer setup, so ticks in the background window run on a
        // deactivated AMTRoot.
        AMTRoot.onDeactivate();
    }

    @Override
    public void onStop() {
        logMessage("AMTActivity", "OnStop");

        // Purchase on stop
        started = false;
        if (purchaseCenter != null)
            purchaseCenter.onStop();
        if (dataLoader != null)
            dataLoader.stop();

        if (isBackgroundEnabled()) {
            // The background hook is posted before super.onStop and before the helpers stop.
            postToGameThread(AMTRoot::onEnterBackground);
        }

        super.onStop();

        if (lifecycleHelper != null)
            lifecycleHelper.onStop();
        if (activityHelper != null)
            activityHelper.onStop();
        if (adsManager != null)
            adsManager.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is offered to every helper that exists, each deciding for itself whether the
        // request code is one of its own.
        if (activityHelper != null)
            activityHelper.handleActivityResult(requestCode, resultCode, data);

        // handle lifecycle
        if (lifecycleHelper != null)
            lifecycleHelper.handleActivityResult(requestCode, resultCode, data);
        // handle purchases
        if (purchaseCenter != null)
                purchaseCenter.handleActivityResult(requestCode, resultCode, data);
        if (adsManager != null)
            adsManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    public DataLoader dataLoader;

    @Override
    public void onBackPressed() {
        // A set backPressAction takes over the back key completely, and nothing else sees the
        // press.
        if (backPressAction != null) {
            backPressAction.run();
            return;
        }

        // Without background mode the press is dropped and the activity is not closed by default.
        if (isBackgroundEnabled()) {
            // Give to purchases...
            if (purchaseCenter != null && purchaseCenter.handleBackPress())
                return;
            // The purchase center may consume the press first; otherwise it goes to AMTRoot on the
            // game thread.
            postToGameThread(AMTRoot::onBackBtnPressed);
        }
    }

    public Runnable backPressAction = null;
    public void reportDrawnState() {
        try {
           // Any exception from reportFullyDrawn is swallowed so it cannot stop onCreate.
           reportFullyDrawn();
        } catch (Exception e)
        {}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isShuttingDown())
            return false;
        // Touches are routed only through the listener added in removeLoadingViews.
        return gameView != null && gameView.handleTouch(event);
    }

    @Override
    public void onDestroy() {
        logMessage("AMTActivity", "OnDestroy");
        if (analyticsTracker != null)
            analyticsTracker.trackEvent("onDestroy");
        // For sure
        taskQueue.cancelAll();
        // The queue was already cancelled on the line above; scheduleShutdown does nothing if
        // onPause already started shutdown.
        scheduleShutdown();
        super.onDestroy();
    }

    public PurchaseCenterWrapper getPurchaseCenter()                    { return purchaseCenter; }

    public final void onPurchaseReady() {
        taskQueue.onAsyncDone();
    }

    public boolean loadNativeCode(boolean rethrowException) {

        // When native code is not allowed this returns false, and both callers then cancel every
        // remaining startup step.
        if (isNativeAllowed() == false) return false;

        boolean res = true;
        try {
            // The loader is created once and kept; a null loader is allowed, and only
            // loadNativeModules runs.
            if (nativeLoader == null)
                nativeLoader = createNativeLoader();
            if (nativeLoader != null)
                nativeLoader.load();

            loadNativeModules();

        } catch (UnsatisfiedLinkError e) {
            res = false;
            if (rethrowException == false) {
                // The dialog runs on the UI thread and its OK button finishes the activity.
                showFatalError("Application is damaged, please reinstall!");
            }
        } catch (IOException e) {
            res = false;
            if (rethrowException == false) {
                showFatalError("Application could not write to file, check free space.");
            }
        }
        if (rethrowException == true && res == false) {
            return true;
        }
        if (res == false)
            AMTRoot.analyticsLogEvent(IAnalytics.Type.Firebase.ordinal(), "fail_to_load_native_code", "");
        return res;
    }

    public abstract boolean isLogVerbose();

    public static SharedPreferences                  getNamedPrefs(String prefsName) {
        GameActivity iActivity = currentInstance();
        // Returns null when no live instance exists, so static callers must check it.
        return iActivity == null ? null : iActivity.openPrefs(prefsName);
    }
    public SharedPreferences                         openPrefs(String prefsName) {
        // null and empty names both map to the default AMT_PREFS file, which loadDeviceId uses
        // too.
        if (prefsName == null || prefsName.isEmpty())
            prefsName = "AMT_PREFS";
        return getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // common logger
    public static boolean logMessage(String tag, String message) {
        // Messages are written to the Android log only when isLogEnabled is true; the return value
        // says whether it was logged.
        if (isLogEnabled()) {
            Log.i(tag, message);
            return true;
        }
        return false;
    }
    public static boolean logAndShowMessage(String tag, String message) {
        // When logging is on, the message also goes to AMTRoot as a message box with 0L.
        if (isLogEnabled())
            AMTRoot.showMessageBox(tag, message, 0L);
        return logMessage(tag, message);
    }

    public static void reportAnalyticsEvent(String tag) {
        // Dropped when there is no live instance or no tracker yet.
        GameActivity activity = GameActivity.currentInstance();
        if (activity != null) {
            AnalyticsTracker analyticsTracker = activity.getAnalyticsTracker();
            if (analyticsTracker != null)
                analyticsTracker.trackEvent(tag);
        }
    }

    public abstract LogSink getLogSink();
    public static boolean isDebugBuild() {
        // Reads the static field directly, so it answers for the registered activity even while it
        // is shutting down, and is false with none.
        GameActivity activity = GameActivity.instance;
        return activity != null && activity.isLoggingAllowed();
    }

    public static boolean isLogEnabled() {
        GameActivity activity = GameActivity.instance;
        // With a registered activity its verbose setting decides; with none this falls to
        // isDebugBuild, which is then false.
        if (activity != null)
            return activity.isLogVerbose();
        return isDebugBuild();
    }

    public LifecycleHelper getLifecycleHelper() {return lifecycleHelper;}


}
