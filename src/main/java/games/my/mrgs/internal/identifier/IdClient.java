/*
 * Declares the contract every id source follows: a cached id lookup, a blocking getInfo that may
 * throw, and an Info result that also satisfies IdProvider.IdResult. The static fetchInfo narrows
 * getInfo's broad throws clause to IOException and ExecutionException.
 */
package games.my.mrgs.internal.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import app.identity.IdProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface IdClient {

    /**
     * Placeholder values that OpenUDID rejects wherever it meets them as a stored, advertising or
     * vendor id.
     */
    List<String> INVALID_IDS = Arrays.asList("00000000-0000-0000-0000-000000000000", "0000-0000");

    interface Info extends IdProvider.IdResult {

        String getId();

        boolean isLimitAdTrackingEnabled();

        @Override
        default boolean isLimitAdTracking() {
            return isLimitAdTrackingEnabled();
        }
    }

    /**
     * getInfo for IdProvider.fetchResult: a failure other than I/O comes wrapped in an
     * ExecutionException.
     */
    @WorkerThread
    static Info fetchInfo(@NonNull IdClient client, @NonNull Context context) throws IOException, ExecutionException {
        try {
            return client.getInfo(context);
        } catch (IOException e) {
            throw e;
        } catch (Exception | NoClassDefFoundError e) {
            throw new ExecutionException(e);
        }
    }

    @Nullable
    String getId();

    @WorkerThread
    Info getInfo(@NonNull Context context) throws Exception, NoClassDefFoundError;

    boolean hasId();
}
