/*
 * Entry points that ignore their arguments and each call unavailable. unavailable casts the
 * running service to InternalMrgService, flushes its queue and returns null. If the service
 * instance is not an InternalMrgService, the cast throws ClassCastException.
 */
package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGService;

public abstract class ServiceStubs {

    public static void handleIntent(@NonNull Context context, @Nullable Intent intent) {
        unavailable();
    }

    public static void handleMessage(@NonNull String message) {
        unavailable();
    }

    public static void handleTriple(@NonNull String a, @NonNull String b, @NonNull String c) {
        unavailable();
    }

    public static void handleKeyedRange(@NonNull String key, int start, int end, int id) {
        unavailable();
    }

    public static void handleRange(int start, int end, int id, int feature) {
        unavailable();
    }

    @Nullable
    public static ServiceStub unavailable() {
        ((InternalMrgService) MRGService.getInstance()).flushQueue();

        return null;
    }
}
