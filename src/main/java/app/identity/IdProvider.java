/*
 * Common contract for identifier sources: two availability checks, a getter for an id already
 * held, and a blocking fetch that may throw any of the listed failures. Callers treat any id found
 * in INVALID_IDS as no id at all.
 */
package app.identity;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public interface IdProvider {
    /**
     * OpenUdidManager rejects stored, advertising and vendor ids equal to either of these values.
     */
    List<String> INVALID_IDS = Arrays.asList("00000000-0000-0000-0000-000000000000", "0000-0000");

    boolean isAvailable();

    boolean isSupported(Context context);

    @Nullable
    String getId();

    @NonNull
    IdResult fetchResult(@NonNull Context context) throws
            Settings.SettingNotFoundException,
            GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException,
            IOException,
            InterruptedException,
            ExecutionException,
            TimeoutException;

    /**
     * Result of one fetch: the id, possibly null, and the limit-ad-tracking flag.
     */
    interface IdResult {
        boolean isLimitAdTracking();

        @Nullable
        String getId();
    }

}
