package games.my.mrgs.internal.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import java.util.Arrays;
import java.util.List;

/**
 * Source of a device or advertising id behind a platform-specific provider.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IdClient {

    /**
     * OpenUDID treats an id equal to any entry here as if no id had been found.
     */
    List<String> INVALID_IDS = Arrays.asList("00000000-0000-0000-0000-000000000000", "0000-0000");

    interface Info {

        String getId();

        boolean isLimitAdTrackingEnabled();
    }

    @Nullable
    String getId();

    /**
     * May block, so call it off the main thread. Catch NoClassDefFoundError as well as Exception.
     */
    @WorkerThread
    Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError;

    boolean hasId();
}
