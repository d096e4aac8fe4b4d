/*
 * Obtains Google's app set ID once and caches it in a process-wide singleton. Because the Play
 * services call is asynchronous, the wait for it is bounded by a time limit. On first use, getInfo
 * runs fetchAppSetIdBlocking under a lock. That method starts the task and hands it to
 * GoogleAppSetIdCallable, which polls every 500 ms on the client's single-thread executor, while
 * the calling thread waits for the outcome. The cached GoogleVendorInfo always reports limit ad
 * tracking as off. getId, hasId and isAvailable only read the cache, and isSupported and
 * fetchResult serve the IdProvider contract.
 */
package games.my.mrgs.internal.identifier.vendor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.identifier.IdClient;

import app.identity.IdProvider;
import app.util.DeviceInfo;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Predetermined implementation for Android Vendor ID.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class GoogleVendorIdClient implements IdClient, IdProvider
{
    @VisibleForTesting
    public GoogleVendorIdClient() {
    }

    @NonNull
    public static GoogleVendorIdClient getClient() {
        // Double-checked locking on the volatile instance field, so only one client is created
        // even when threads race on first access.
        if (instance == null) {
            synchronized (GoogleVendorIdClient.class) {
                if (instance == null) {
                    instance = new GoogleVendorIdClient();
                }
            }
        }

        return instance;
    }

    /**
     * A single worker thread, so polling callables submitted by this client run one at a time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private volatile Info info = null;

    @VisibleForTesting
    public String fetchAppSetIdBlocking(@NonNull Context context) throws Exception, NoClassDefFoundError {
        // The task is started on the calling thread; only the waiting is moved to the executor.
        final Task<AppSetIdInfo> taskResult = AppSet.getClient(context).getAppSetIdInfo();
        
        // Wrapping the callable in a FutureTask gives the caller a handle it can wait on and
        // cancel; the Future returned by submit is ignored.
        final FutureTask<AppSetIdInfo> result = new FutureTask<>(new GoogleAppSetIdCallable(taskResult));
        executorService.submit(result);
        // Waits at most 15 seconds. A timeout cancels the polling and throws TimeoutException.
        // A failure inside the callable arrives wrapped in ExecutionException.
        final AppSetIdInfo idInfo;
        try {
            idInfo = result.get(15, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // Cancelling with interruption throws InterruptedException out of Thread.sleep in the
            // worker. That ends the poll loop and frees the single thread for the next fetch.
            result.cancel(true);
            throw e;
        }
        return idInfo.getId();
    }

    @Override
    @Nullable
    public String getId() {
        return info != null ? info.getId() : null;
    }

    @Override
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();

        // Only a successful fetch is cached. A timeout or task failure propagates and leaves info
        // null, so a later call retries. Holding the lock during the wait of up to 15 seconds
        // makes concurrent callers block instead of starting a second fetch.
        Info localRef = info;
        if (localRef == null) {
            synchronized (this) {
                localRef = info;
                if (localRef == null) {
                    final String id = fetchAppSetIdBlocking(context);
                    localRef = info = new GoogleVendorInfo(id);
                }
            }
        }
        return localRef;
    }

    @Override
    public boolean hasId() {
        // Becomes true only after a successful getInfo whose app set ID was not null.
        return info != null && info.getId() != null;
    }

    // region GoogleAppSetIdCallable

    private static class GoogleAppSetIdCallable implements Callable<AppSetIdInfo> {

        private final Task<AppSetIdInfo> task;

        GoogleAppSetIdCallable(Task<AppSetIdInfo> task) {
            this.task = task;
        }

        @Override
        public AppSetIdInfo call() throws Exception {

            // Poll until the task finishes
            while (!task.isComplete()) {
                // At 500 ms per check, the 15-second limit in fetchAppSetIdBlocking allows about
                // 30 checks before the caller gives up.
                Thread.sleep(500);
            }

            // A completed task is either successful, or has failed with an exception that is
            // rethrown here and reaches the caller wrapped in ExecutionException. A completed task
            // that is neither, such as a cancelled one, ends in IllegalStateException.
            if (task.isSuccessful()) {
                return task.getResult();
            }

            final Exception ex = task.getException();
            if (ex != null) {
                throw ex;
            }
            throw new IllegalStateException();
        }
    }

    // endregion

    // region Info

    public final static class GoogleVendorInfo implements Info {

        private final String vendorId;
        /**
         * Fixed at false, since this info is built from the app set ID alone and has no tracking
         * flag to report.
         */
        private final boolean isLimitAdTrackingEnabled = false;

        GoogleVendorInfo(String vendorId) {
            this.vendorId = vendorId;
        }

        @Override @Nullable
        public String getId() {
            return vendorId;
        }

        @Override
        public boolean isLimitAdTrackingEnabled() {
            return isLimitAdTrackingEnabled;
        }

        @NonNull @Override
        public String toString() {
            return "GoogleVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + isLimitAdTrackingEnabled +
                    '}';
        }
    }

    // endregion

    private static volatile GoogleVendorIdClient instance;

    // region IdProvider

    @Override
    public boolean isAvailable() {
        return hasId();
    }

    @Override
    public boolean isSupported(Context context) {
        // Support depends only on Google Play services availability; the context is not consulted.
        return DeviceInfo.isGmsAvailable();
    }

    @NonNull
    @Override
    public IdResult fetchResult(@NonNull Context context) throws IOException, ExecutionException {
        // Delegates to IdClient.fetchInfo with this client, which drives getInfo's cached fetch.
        return IdClient.fetchInfo(this, context);
    }

    // endregion
}
