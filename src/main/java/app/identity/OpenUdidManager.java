/*
 * Resolves one stable device identifier, keeps it in memory and persists it through
 * OpenUdidStorage. Requests run on a single background thread, where retrieveOpenUdid tries in
 * turn the in-memory value, the stored id, an id shared through UdidClient, the advertising id
 * from DeviceIdManager, the vendor id from VendorIdManager, and finally an id derived locally. The
 * first usable source is cached and saved, so later calls return it at once. setPlatform and
 * setOptOut only shape that final local step and have no effect once an id is cached.
 */
package app.identity;

import games.my.mrgs.MRGS;
import app.util.Threads;
import games.my.mrgs.utils.MRGSStringUtils;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.optional.Consumer;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/* Class for getOpenUdid */
public final class OpenUdidManager {
    public static final String TAG = "j";
    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(3);
    @Nullable
    public static OpenUdidManager instance;
    public final ExecutorService executor;
    /**
     * Volatile so a value written on the executor thread is seen by getOpenUdid on other threads;
     * null means no id has been resolved yet.
     */
    @Nullable
    public volatile String cachedId;
    public boolean optOut;
    public MRGSPlatform platform;
    public final OpenUdidStorage storage;

    public OpenUdidManager() {
        // One worker thread runs requests in order, so a queued second request finds cachedId
        // already set when the first one resolved an id.
        this.executor = Executors.newSingleThreadExecutor();
        this.optOut = false;
        this.storage = new OpenUdidStorage();
    }

    @NonNull
    public static OpenUdidManager getInstance() {
        if (instance == null) {
            synchronized (OpenUdidManager.class) {
                if (instance == null) {
                    instance = new OpenUdidManager();
                }
            }
        }
        return instance;
    }

    public static void dispatch(@NonNull final Consumer<String> callback, final String free) {
        callback.accept(free);
    }

    /**
     * The sync flag picks delivery: true posts the callback to the main thread, false calls it on
     * the current executor thread.
     */
    public final void retrieveOpenUdid(@NonNull final Consumer<String> callback, final boolean sync, @NonNull Context context) {
        if (this.cachedId != null) {
            notify(callback, this.cachedId, sync);
            return;
        }
        String id = this.storage.loadId();
        // A stored id that matches INVALID_IDS is handled like no stored id and triggers a fresh
        // lookup.
        if (id == null || IdProvider.INVALID_IDS.contains(id)) {
            try {
                UdidClient udidClient = UdidClient.getInstance(context);
                // Any exception here, including from getInstance, is logged and falls through to
                // the next source, as does an empty shared id.
                if (udidClient.isServiceAvailable()) {
                    String udid = udidClient.fetchUdid();
                    if (MRGSStringUtils.isNotEmpty(udid)) {
                        MRGSLog.d(TAG + "#retrieveOpenUDID, got UDID from another application");
                        this.cachedId = udid;
                        this.storage.save(this.cachedId);
                        notify(callback, this.cachedId, sync);
                        return;
                    }
                } else {
                    MRGSLog.d(TAG + "#retrieveOpenUDID, shared udid service is not available.");
                }
            } catch (Throwable throwable) {
                MRGSLog.d(TAG + "#retrieveOpenUDID, get shared udid failed, cause: " + throwable);
            }
            // Both managers need init first; otherwise the callback receives null and nothing is
            // cached or saved, so a later request tries all sources again.
            if (!DeviceIdManager.isInitialized() || !VendorIdManager.isInitialized()) {
                MRGSLog.error(TAG + "#retrieveOpenUDID, return null, because MRGService wasn't initialized");
                notify(callback, null, sync);
                return;
            }
            String advertisingId = fetchIdWithRetry(context, DeviceIdManager.getInstance(), 0);
            if (MRGSStringUtils.isNotEmpty(advertisingId) && !IdProvider.INVALID_IDS.contains(advertisingId)) {
                this.cachedId = advertisingId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from advertising id: " + this.cachedId);
                this.storage.save(this.cachedId);
                notify(callback, this.cachedId, sync);
                return;
            }
            String vendorId = fetchIdWithRetry(context, VendorIdManager.getInstance(), 0);
            if (MRGSStringUtils.isNotEmpty(vendorId) && !IdProvider.INVALID_IDS.contains(vendorId)) {
                this.cachedId = vendorId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from vendor id: " + this.cachedId);
                this.storage.save(this.cachedId);
                notify(callback, this.cachedId, sync);
                return;
            }
            // resolveId yields neither null nor empty here, because both of its branches end in a
            // random UUID when nothing else is found.
            this.cachedId = resolveId(context);
            this.storage.save(this.cachedId);
            MRGSLog.d(TAG + "#retrieveOpenUDID, was set from device id: " + this.cachedId);
            notify(callback, this.cachedId, sync);
        } else {
            this.cachedId = id;
            MRGSLog.d(TAG + "#retrieveOpenUDID, was restored from storage: " + this.cachedId);
            notify(callback, this.cachedId, sync);
        }
    }

    public void getOpenUdid(@NonNull Context context, @NonNull Consumer<String> callback) {
        // A cached id is handed over synchronously on the caller's thread; otherwise delivery
        // follows requestOpenUdid's threading.
        if (this.cachedId != null) {
            callback.accept(this.cachedId);
        } else {
            requestOpenUdid(context, callback);
        }
    }

    public final void requestOpenUdid(@NonNull Context context, @NonNull final Consumer<String> callback) {
        // Read on the calling thread: a call from the main thread gets its answer posted back to
        // the main thread, while a call from any other thread is answered on the executor thread.
        final boolean async = Threads.isMainThread();
        this.executor.submit(() -> retrieveOpenUdid(callback, async, context));
    }

    public final void notify(@NonNull final Consumer<String> consumer, final String free, boolean async) {
        if (async) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(consumer, free);
                }
            });
        } else {
            consumer.accept(free);
        }
    }

    @Nullable
    public String resolveId(@NonNull Context context) {
        // FACEBOOK_CLOUD keeps a random id under its own key, independent of any device property.
        if (this.platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return getFbId();
        }
        return loadOpenUdid(context);
    }

    @Nullable
    public String loadOpenUdid(@NonNull Context context) {
        // A value saved by an earlier call wins, so this fallback id stays the same across calls.
        String stored = MRGS.getUserDefaults("OpenUdid", null);
        if (MRGSStringUtils.isNotEmpty(stored)) {
            return stored;
        }
        if (!this.optOut) {
            String androidId = getAndroidId(context);
            // The Android ID is used only when not opted out, at least 15 characters long and not
            // the one excluded value; an empty result from getAndroidId fails the length check.
            if (!androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {
                stored = androidId;
            }
        }
        if (MRGSStringUtils.isEmpty(stored)) {
            // Next comes an id derived from the DRM device id, then a random UUID; whichever is
            // chosen is saved so later calls reuse it.
            stored = generateMediaDrmId();
        }
        if (MRGSStringUtils.isEmpty(stored)) {
            stored = UUID.randomUUID().toString();
        }
        MRGS.setUserDefaults("OpenUdid", stored);
        return stored;
    }

    @NonNull
    public final String getFbId() {
        String id = MRGS.getUserDefaults("fbid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            MRGS.setUserDefaults("fbid", id);
        }
        return id;
    }

    public final String generateMediaDrmId() {
        MediaDrm mediaDrm = null;
        try {
            // Widevine DRM scheme
            UUID schemeUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            mediaDrm = new MediaDrm(schemeUuid);
            byte[] propertyByteArray = mediaDrm.getPropertyByteArray("deviceUniqueId");
            // Hashes the raw property bytes into a name-based UUID, so the same device bytes
            // always give the same string.
            return UUID.nameUUIDFromBytes(propertyByteArray).toString();
        } catch (Exception e) {
            MRGSLog.error("Couldn't generate device id with MediaDrm, cause: " + e);
            // Null here makes loadOpenUdid fall back to a random UUID.
            return null;
        } finally {
            if (mediaDrm != null) {
                if (Build.VERSION.SDK_INT >= 28) {
                    mediaDrm.release();
                } else {
                    mediaDrm.release();
                }
            }
        }
    }

    @NonNull
    public final String getAndroidId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // A null from the settings provider becomes an empty string, so callers can call methods
        // on the result.
        return androidId == null ? "" : androidId;
    }

    public void setOptOut(boolean isOptOut) {
        this.optOut = isOptOut;
    }

    public void setPlatform(MRGSPlatform platform) {
        this.platform = platform;
    }

    @Nullable
    public String fetchIdWithRetry(@NonNull Context context, @NonNull IdProvider idProvider, int retryCount) {
        String clazz = idProvider.getClass().getSimpleName();
        try {
            return idProvider.fetchResult(context).getId();
        } catch (TimeoutException e) {
            if (retryCount < 3) {
                Threads.sleep(((long) (retryCount + 1)) * TIMEOUT_MS);
                return fetchIdWithRetry(context, idProvider, retryCount + 1);
            }
            MRGSLog.error(clazz + " Couldn't retrieve id, because of timeout", e);
            return null;
        } catch (Exception e) {
            MRGSLog.error(clazz + " Couldn't retrieve id", e);
            return null;
        } catch (NoClassDefFoundError e) {
            MRGSLog.error(clazz + " don't have dependencies", e);
            return null;
        }
    }
}
