/*
 * Resolves and caches a single device identifier for the process. retrieveOpenUDID answers at once
 * from the cached field. Otherwise it queues a lookup on a one-thread executor that tries, in
 * order, the persisted id, the advertising client, the vendor client, a random UUID when
 * anonymization is on, and finally a device id kept in user defaults. Both wrapper clients must
 * have been initialized, or the lookup yields null once storage has nothing. The result is posted
 * to the main thread when the request came from it; otherwise it is delivered on the executor
 * thread.
 */
package games.my.mrgs.internal.identifier;

import app.identity.OpenUdidStorage;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.utils.MRGSStringUtils;
import app.util.Threads;
import games.my.mrgs.utils.optional.Consumer;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OpenUDID {

    private static final String TAG = OpenUDID.class.getSimpleName();

    private static final String FACEBOOK_ID_KEY = "fbid";
    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = TimeUnit.SECONDS.toMillis(3);
    private static OpenUDID instance = null;

    private final OpenUdidStorage storage;
    /**
     * A single thread serializes lookups, so a request queued behind another sees the id the
     * earlier one set and returns it at the first check.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Nullable
    private MRGSPlatform platform;

    // config settings
    boolean isAnonymizationEnabled = false;

    /**
     * Volatile because it is written on the executor thread and read by retrieveOpenUDID on any
     * thread.
     */
    private volatile String openUDID;

    private OpenUDID() {
        this.storage = new OpenUdidStorage();
    }

    @VisibleForTesting
    public OpenUDID(@NonNull OpenUdidStorage storage) {
        this.storage = storage;
    }

    private void delegateResult(@NonNull final Consumer<String> callback, @Nullable final String id, boolean isMainThread) {
        // isMainThread was captured by the caller before the task was submitted, not on the
        // executor.
        if (isMainThread) {
            Threads.runOnMainThread(() -> callback.accept(id));
        } else {
            callback.accept(id);
        }
    }

    @NonNull
    private String generateDeviceIdFacebookCloud() {
        // Generated once and kept in user defaults under FACEBOOK_ID_KEY, so later calls return
        // the same UUID.
        String generatedId = MRGS.getUserDefaults(FACEBOOK_ID_KEY, null);

        if (generatedId == null) {
            generatedId = UUID.randomUUID().toString();
            MRGS.setUserDefaults(FACEBOOK_ID_KEY, generatedId);
        }

        return generatedId;
    }

    @NonNull
    private String getAndroidId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : "";
    }

    @NonNull
    public static OpenUDID getInstance() {
        if (instance == null) {
            synchronized (OpenUDID.class) {
                if (instance == null) {
                    instance = new OpenUDID();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the OpenUDID on a background executor, in this order of priority: <br/>
     * 1. The id restored from storage <br/>
     * 2. The advertising id <br/>
     * 3. The vendor id <br/>
     * 4. A random id, if anonymization is enabled <br/>
     * 5. A device id (Secure.ANDROID_ID or a random one, kept in user defaults). <br/>
     * Returns null if the id clients weren't initialized.
     *
     * @param context used to retrieve and store the generated OpenUDID
     */
    private void retrieveOpenUDIDInternal(@NonNull Context context, @NonNull final Consumer<String> callback) {
        // Read here, before submit, because inside the task the code always runs on the executor
        // thread.
        final boolean isMainThread = Threads.isMainThread();

        executor.submit(() -> {
            // Another queued lookup may have set the id since retrieveOpenUDID checked it.
            if (openUDID != null) {
                delegateResult(callback, openUDID, isMainThread);
                return;
            }

            String restored = storage.loadId();
            if (restored != null && !IdClient.INVALID_IDS.contains(restored)) {
                openUDID = restored;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was restored from storage: " + openUDID);
                delegateResult(callback, openUDID, isMainThread);
                return;
            }

            // Checked only after storage, so a persisted id is still returned before the wrappers
            // are initialized.
            final boolean isInitialized = AdvertisingIdClientWrapper.isInitialized() && VendorIdClientWrapper.isInitialized();
            if (!isInitialized) {
                MRGSLog.error(TAG + "#retrieveOpenUDID, return null, because MRGService wasn't initialized");
                delegateResult(callback, null, isMainThread);
                return;
            }

            /*Getting AdvertisingID*/
            String advertisingId = tryRetrieveInfo(context, AdvertisingIdClientWrapper.getClient(), 0);

            if (MRGSStringUtils.isNotEmpty(advertisingId) && !IdClient.INVALID_IDS.contains(advertisingId)) {
                openUDID = advertisingId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from advertising id: " + openUDID);
                storage.save(openUDID);
                delegateResult(callback, openUDID, isMainThread);
                return;
            }

            /*Getting VendorId*/
            String vendorId = tryRetrieveInfo(context, VendorIdClientWrapper.getClient(), 0);

            if (MRGSStringUtils.isNotEmpty(vendorId) && !IdClient.INVALID_IDS.contains(vendorId)) {
                openUDID = vendorId;
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from vendor id: " + openUDID);
                storage.save(openUDID);
                delegateResult(callback, openUDID, isMainThread);
                return;
            }

            if (isAnonymizationEnabled) {
                // An anonymized id is random but saved to storage, so later restores return it
                // without consulting any device id.
                openUDID = UUID.randomUUID().toString();
                MRGSLog.vp(TAG + "#retrieveOpenUDID, was set as anonymized: " + openUDID);
                storage.save(openUDID);
                delegateResult(callback, openUDID, isMainThread);
                return;
            }


            // Unlike the earlier branches this one does not call storage.save; the id stays stable
            // through the user-defaults copy that generateDeviceId keeps.
            openUDID = generateDeviceId(context);
            MRGSLog.vp(TAG + "#retrieveOpenUDID, was set from device id: " + openUDID);
            delegateResult(callback, openUDID, isMainThread);
        });
    }

    /**
     * Retrieve openUDID for current device. Could take a bit of time, repeat calls will return device id immediately.
     *
     * @param context application context for access system ids
     * @param callback listener to receive openUDID
     */
    @AnyThread
    public void retrieveOpenUDID(@NonNull Context context, @NonNull Consumer<String> callback) {
        // Fast path: with a cached id the callback runs synchronously on the caller's thread, with
        // no main-thread posting.
        if (openUDID != null) {
            callback.accept(openUDID);
        }
        else {
            retrieveOpenUDIDInternal(context, callback);
        }
    }

    public void setAnonymizationEnabled(boolean newValue) {
        isAnonymizationEnabled = newValue;
    }

    public void setPlatform(@Nullable MRGSPlatform newValue) {
        platform = newValue;
    }

    @VisibleForTesting
    public void setUDID(@Nullable String udid) {
        openUDID = udid;
    }

    @NonNull
    public String generateDeviceId(@NonNull Context context) {
        if (platform == MRGSPlatform.FACEBOOK_CLOUD) {
            return generateDeviceIdFacebookCloud();
        }
        else {
            return generateDeviceIdDefault(context);
        }
    }

    @NonNull
    public String generateDeviceIdDefault(@NonNull Context context) {
        // A non-empty saved value wins, so the id is computed once and then reused.
        String generatedId = MRGS.getUserDefaults("OpenUdid", null);

        if (MRGSStringUtils.isNotEmpty(generatedId)) {
            return generatedId;
        }

        if (isAnonymizationEnabled) {
            generatedId = UUID.randomUUID().toString();
        }
        else {
            generatedId = getAndroidId(context);
            // An ANDROID_ID equal to this fixed value or shorter than 15 characters, including the
            // empty string getAndroidId returns for null, is replaced by a random UUID.
            if (generatedId.equals("9774d56d682e549c") || generatedId.length() < 15) {
                generatedId = UUID.randomUUID().toString();
            }
        }

        MRGS.setUserDefaults("OpenUdid", generatedId);
        return generatedId;
    }

    @Nullable
    @VisibleForTesting
    public String tryRetrieveInfo(@NonNull Context context, @NonNull IdClient client, int attempt) {
        String tag = client.getClass().getSimpleName();
        try {
            return client.getInfo(context).getId();
        } catch (TimeoutException timeoutException) {
            // attempt starts at 0 and the delay grows with each retry: a client that keeps timing
            // out is called 4 times, with sleeps of 3, 6 and 9 seconds, before the error is logged
            // and null returned.
            if (attempt < MAX_TRIES) {
                int next = attempt + 1;
                // RETRY_DELAY is already in milliseconds
                Threads.sleep(next * RETRY_DELAY);
                return tryRetrieveInfo(context, client, next);
            }
            MRGSLog.error(tag + " Couldn't retrieve id, because of timeout", timeoutException);
        } catch (Exception cause) {
            MRGSLog.error(tag + " Couldn't retrieve id", cause);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            MRGSLog.error(tag + " don't have dependencies", noClassDefFoundError);
        }
        return null;
    }
}
