/*
 * Obtains the Huawei ODID once and caches it in a process-wide singleton. The Huawei task is
 * asynchronous, so the wait for it is bounded by a time limit. On the first getInfo call,
 * fetchOdidBlocking runs under the client's lock. It starts the task, submits a HuaweiOdidCallable
 * that polls it every 500 ms on a single-thread executor, and waits for the result on the calling
 * thread. The resulting HuaweiVendorInfo always reports limit ad tracking as off. getId, hasId and
 * isAvailable only read the cache, while isSupported and fetchResult fulfil the IdProvider
 * contract.
 */
package games.my.mrgs.internal.identifier.vendor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.opendevice.OpenDevice;
import com.huawei.hms.support.api.opendevice.OdidResult;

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

/**
 * Predetermined implementation for Huawei ODID.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class HuaweiVendorIdClient implements IdClient, IdProvider
{
    @VisibleForTesting
    public HuaweiVendorIdClient() {
    }

    @NonNull
    public static HuaweiVendorIdClient getClient() {
        // The lock is taken only while the instance is still null, and the inner recheck keeps
        // racing threads from creating a second client.
        if (instance == null) {
            synchronized (HuaweiVendorIdClient.class) {
                if (instance == null) {
                    instance = new HuaweiVendorIdClient();
                }
            }
        }

        return instance;
    }

    /**
     * One worker thread, so polling callables from this client run in submission order, one at a
     * time.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private volatile Info info = null;

    @VisibleForTesting
    public String fetchOdidBlocking(@NonNull Context context) throws Exception {
        // Starts the ODID request on the caller's thread; the callable only waits on it.
        final Task<OdidResult> taskResult = OpenDevice.getOpenDeviceClient(context).getOdid();

        // Keeps the FutureTask itself as the handle to wait on and cancel; submit's returned
        // Future is discarded.
        final FutureTask<OdidResult> result = new FutureTask<>(new HuaweiOdidCallable(taskResult));
        executorService.submit(result);
        // Waits at most 15 seconds. A timeout throws TimeoutException and cancels the
        // polling. A failure inside the callable arrives wrapped in ExecutionException.
        final OdidResult odidResult;
        try {
            odidResult = result.get(15, TimeUnit.SECONDS);
        } finally {
            // Runs on every exit path. After a normal result, cancel does nothing because the task
            // is already done. After a timeout or an interrupted wait, it interrupts the sleeping
            // worker and ends the poll.
            result.cancel(true);
        }
        return odidResult.getId();
    }

    @Override
    @Nullable
    public String getId() {
        return info != null ? info.getId() : null;
    }

    @Override
    public Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError {
        MRGSLog.function();

        // Only a successful fetch is stored. Exceptions propagate with info still null, so the
        // next call retries. The lock is held for the whole wait, so concurrent callers queue
        // instead of issuing duplicate requests.
        Info localRef = info;
        if (localRef == null) {
            synchronized (this) {
                localRef = info;
                if (localRef == null) {
                    final String id = fetchOdidBlocking(context);
                    localRef = info = new HuaweiVendorInfo(id);
                }
            }
        }
        return localRef;
    }

    @Override
    public boolean hasId() {
        // True only once a successful fetch has cached a non-null ODID.
        return info != null && info.getId() != null;
    }

    // region HuaweiOdidCallable

    private static class HuaweiOdidCallable implements Callable<OdidResult> {

        private final Task<OdidResult> task;

        HuaweiOdidCallable(Task<OdidResult> task) {
            this.task = task;
        }

        @Override
        public OdidResult call() throws Exception {

            // Poll until the task finishes
            while (!task.isComplete()) {
                // Each check sleeps 500 ms, so roughly 30 checks fit in the 15-second wait before
                // the caller times out.
                Thread.sleep(500);
            }

            // A successful task yields its result. A failed one rethrows its exception, which the
            // waiting caller sees wrapped in ExecutionException. A completed task with neither
            // outcome ends in IllegalStateException.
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

    public final static class HuaweiVendorInfo implements Info {

        private final String vendorId;
        /**
         * Always false, because an ODID has no associated tracking flag here.
         */
        private final boolean isLimitAdTrackingEnabled = false;

        HuaweiVendorInfo(String vendorId) {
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
            return "HuaweiVendor.Info{" +
                    "vendorId='" + vendorId + '\'' +
                    ", isLimitAdTrackingEnabled=" + isLimitAdTrackingEnabled +
                    '}';
        }
    }

    // endregion

    private static volatile HuaweiVendorIdClient instance;

    // region IdProvider

    @Override
    public boolean isAvailable() {
        return hasId();
    }

    @Override
    public boolean isSupported(Context context) {
        // Depends solely on HMS availability; the context argument is unused.
        return DeviceInfo.isHmsAvailable();
    }

    @NonNull
    @Override
    public IdResult fetchResult(@NonNull Context context) throws IOException, ExecutionException {
        // Passes this client to IdClient.fetchInfo, which relies on the cached getInfo fetch.
        return IdClient.fetchInfo(this, context);
    }

    // endregion
}
