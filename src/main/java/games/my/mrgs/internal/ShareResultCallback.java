/*
 * Wraps a share-result consumer so that onResult runs at most once: the first accept() call flips
 * an atomic flag and forwards the result, and every later call is dropped.
 */
package games.my.mrgs.internal;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSShareResult;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ShareResultCallback implements BiConsumer<MRGSShareResult, MRGSError> {
    private final AtomicBoolean isAlreadyCalled = new AtomicBoolean(false);

    @Override
    public final void accept(@NonNull MRGSShareResult result, @Nullable MRGSError error) {
        // getAndSet reads and sets in one atomic step, so two racing calls cannot both see false.
        if (!isAlreadyCalled.getAndSet(true)) {
            onResult(result, error);
        }
    }

    @MainThread
    public abstract void onResult(@NonNull MRGSShareResult result, @Nullable MRGSError error);
}
