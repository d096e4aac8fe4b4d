package games.my.mrgs;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGSApplicationImpl;
import games.my.mrgs.utils.optional.BiConsumer;

import java.util.Date;

/**
 * Wrapper class for android Application class that provide access to the data about the developer's application
 */
public abstract class MRGSApplication {

    public static final int ALREADY_RUNNING = -1;
    public static final int NO_CONTENT = -2;
    public static final int FILE_PROVIDER_NOT_FOUND = -3;

    /**
     * volatile is what makes the double-checked locking below work: a thread that sees a non-null
     * instance also sees it fully constructed.
     */
    private static volatile MRGSApplication instance;

    @NonNull
    public static MRGSApplication getInstance() {
        // Reads the volatile field once, so the common path after creation costs a single volatile
        // read.
        MRGSApplication localInstance = instance;
        if (localInstance == null) {
            synchronized (MRGSApplication.class) {
                // Re-read under the lock, since another thread may have created the instance
                // between the first check and taking the lock.
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new MRGSApplicationImpl();
                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }

    /**
     * @return dictionary with service parameters and named application resources from
     * the AndroidManifest.xml or android resources.
     */
    public abstract @NonNull MRGSMap getDictionary();

    /**
     * @return application version
     */
    public abstract @Nullable String getApplicationVersion();

    /**
     * @return build version
     */
    public abstract @Nullable String getApplicationBuild();

    /**
     * @return application bundle name
     */
    public abstract @NonNull String getApplicationBundleName();

    /**
     * @return application id
     */
    public abstract String getAppId();

    /**
     * @return application secret
     */
    public abstract String getAppSecret();

    public @DrawableRes abstract int getLauncherIconId(@NonNull Context context);

    public @Nullable abstract String getPackageName();

    public abstract void share(@NonNull Context context,
                               @NonNull MRGSShareOptions options,
                               @Nullable BiConsumer<MRGSShareResult, MRGSError> callback);

    public abstract void share(@NonNull Context context, @NonNull MRGSShareOptions options);

    public abstract long getInstallTime();

    public abstract void markAsUpdated(Date now);
}
