package com.evriren;

import android.app.Activity;
import android.content.res.AssetManager;

import com.evriren.analytics.AnalyticsCenter;

/**
 * Java face of the game's native engine (lib<name>.so, loaded by AMTActivity.loadNativeCode through
 * the launcher's loadNativeLibrary()). Calls into the engine are static natives; the engine answers
 * through AMTActivity (loading progress, launch steps, launch complete). This build links the
 * stand-in in stubs/engine.
 */
public class AMTRoot
{
    /**
     * Uptime in ms at which the engine began waiting for an ad reward; 0 when it is not waiting.
     */
    public static long adRewardWaitStart = 0;

    public final Activity activity;

    public AMTRoot(Activity activity)
    {
        this.activity = activity;
    }

    public native void onDestroy(Activity activity);

    // lifecycle and frames
    public static native boolean init(AssetManager assets, String filesDir, String cacheDir, String storageDir,
                                      String deviceUdid, String advertisingId, String androidId, String launchParams,
                                      float density, int width, int height);
    public static native void initFonts(AssetManager assets);
    public static native long getAvailableStorageSpace(String path);
    public static native void process();
    public static native void shutdown();
    public static native void onActivate();
    public static native void onDeactivate();
    public static native void onResumeForeground();
    public static native void onEnterBackground();
    public static native int multiplayerNeedRunInBg();
    public static native void onBackBtnPressed();
    public static native void onSurfaceChanged(int width, int height);
    public static native void onInputEvent(float[] touches, int touchCount, float[] pointers, int pointerCount, int type);
    public static native void onTextEntered(String text, long nativeId, boolean submit);
    public static native void showMessageBox(String title, String message, long callbackId);

    // the launcher's wait dialog, shown and hidden on the UI thread (billing/yookassa uses it too)
    public static void setWaitDialogVisible(boolean visible)
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
            activity.runOnUiThread(() -> activity.setWaitDialogVisible(visible));
    }

    // analytics: Java-side services that the engine calls too; they need no loaded library
    public static void analyticsLogEvent(int provider, String name, String params)
    {
        AnalyticsCenter analytics = activeAnalytics();
        if (analytics != null)
            analytics.logTypedEvent(provider, name, params);
    }

    public static void analyticsSetCustomParam(int provider, String name, String value)
    {
        AnalyticsCenter analytics = activeAnalytics();
        if (analytics != null)
            analytics.setUserProperty(provider, name, value);
    }

    public static void crashlyticsLogMessage(String message)
    {
        AMTActivity.sendAnalyticsLog(message);
    }

    private static AnalyticsCenter activeAnalytics()
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        return activity != null ? activity.getAnalytics() : null;
    }

    public static native void onAnalyticsInviteLink(boolean success, String link, long callbackId);
    public static native void onAnalyticsConversionData(int type, String data, long installId);

    // ads: each service's parameters from the game's configuration, "p1|p2|..." ("" when not provided)
    public static native String getAdServiceParams(int serviceType);
    public static native String getTapjoyParams();
    public static native void onAdPrepared(int serviceType, String adId, boolean video, String customData, long callbackId);
    public static native void onAdReward(int serviceType, int code, float amount, String rewardType, long callbackId);
    public static native void onAdReward_tryToFixANR(int serviceType, int code, float amount, String rewardType, long callbackId);

    // game-server protocol (app.ads.GsRequests): the engine sends the request and answers through
    // GsRequests.completeRequest with the request's id
    public static native long createGSQueue(int minOp, boolean hasMax, int maxOp, int maxQueued, boolean trace);
    public static native long makeGSRequest(String uri, String params, long flags);
    public static native void removeGSQueue(long queue);

    // com.facebook login/share results (FacebookManager_impl_analytics): the request's plist data
    public static native void onFacebookResult(boolean success, long callbackId, byte[] data, int length);

    // purchases
    public static native void onPurchaseConsumed(String productId, boolean consumed, String signature, long requestId, int errorCode);
    public static native void onPurchaseFinish(String[] productIds, int[] states, String[] orderIds, byte[][] userData,
                                               String[] signatures, long requestId, int errorCode);
    public static native void onPurchaseRequestProductInfoFinish(String[] productIds, String[] titles, String[] prices,
                                                                 boolean[] purchased, long requestId);

    // notifications
    public static native void onReceiveLocalNotification(int tag);
    public static native void onReceivePushNotification(String pushId);
    public static native void onRegisterPushNotification(boolean success, String token, long requestId);
    public static native void onNotificationAvailabilityChanged(boolean available, long requestId);

    // game services
    public static native void onGameCenterLoggedInStatusChanged(boolean loggedIn, boolean cancelled, long callbackId);
    public static native void onGameCenterLoadAchievementsComplete(boolean success, String[] ids, String[] titles,
                                                                   String[] descriptions, double[] percents,
                                                                   boolean[] unlocked, boolean[] hidden, long callbackId);
    public static native void onGameCenterAchievementUpdated(boolean success, String achievementId, long callbackId);
    public static native void onGameCenterSaveGameFinished(boolean success, String name, long callbackId);
    public static native void onGameCenterLoadGameFinished(byte[] data, String name, long callbackId);

    // network helpers (app.ads): downloads, uploads, size requests (game server requests above)
    public static native boolean onDownloadProgress(String url, long progressId, int percent, int downloaded);
    public static native boolean onDownloadStreaming(String url, long streamId, byte[] data, int length);
    public static native void onDownloadComplete(String url, long requestId, byte[] data, int length);
    public static native void onSendComplete(byte[] response, int size, long requestId);
    public static native void onRequestDataSizeComplete(String url, long requestId, int size);
}
