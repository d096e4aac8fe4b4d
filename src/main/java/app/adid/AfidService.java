/*
 * Reports the attribution SDK's device id as an IdProvider, through one shared instance.
 * isSupported asks the SDK on every call. isAvailable and getId read only the id kept by the last
 * fetchResult, so they give false and null until fetchResult has run. The result never flags
 * limited ad tracking.
 */
package app.adid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.identity.IdProvider;
import app.util.AppsFlyerUtils;

/**
 * The attribution SDK's own device id, when that SDK is in the app.
 */
public final class AfidService implements IdProvider {

    public static final AfidService INSTANCE = new AfidService();

    @Nullable
    private volatile String id;

    private AfidService() {
    }

    @Override
    public boolean isAvailable() {
        return id != null;
    }

    @Override
    public boolean isSupported(Context context) {
        return AppsFlyerUtils.getAppsFlyerUid(context) != null;
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public IdResult fetchResult(@NonNull Context context) {
        final String uid = AppsFlyerUtils.getAppsFlyerUid(context);
        // The volatile write lets other threads see the fetched id; a null uid sets isAvailable
        // back to false.
        id = uid;
        return new IdResult() {
            @Override
            public boolean isLimitAdTracking() {
                return false;
            }

            @Nullable
            @Override
            public String getId() {
                return uid;
            }
        };
    }
}
