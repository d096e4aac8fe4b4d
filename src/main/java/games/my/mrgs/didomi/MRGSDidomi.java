/*
 * Public entry point for the Didomi consent SDK, written as an abstract facade. getInstance builds
 * one shared MRGSDidomiImpl the first time it is called and then hands out that same object. The
 * abstract methods cover setup with a context plus either full DidomiInitializeParameters or a
 * bare API key, consent and user-status queries, event listeners, and showing the notice or
 * preferences screens from an Activity or a FragmentActivity.
 */
package games.my.mrgs.didomi;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import games.my.mrgs.didomi.internal.MRGSDidomiImpl;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.CurrentUserStatus;
import io.didomi.sdk.models.UserStatus;

public abstract class MRGSDidomi {
    /**
     * Marked volatile so that the double-checked locking in getInstance never lets another thread
     * see a half-built instance.
     */
    private volatile static MRGSDidomi instance;

    /**
     * Picks the preferences screen for the showPreferences overloads that take a view. Each
     * constant holds the SDK's own view identifier in originalView; for example, VENDORS holds
     * "vendors".
     */
    public enum Views {
        PURPOSES("purposes"),
        SENSITIVE_PERSONAL_INFORMATION("sensitive-personal-information"),
        VENDORS("vendors");

        public final String originalView;

        Views(@NonNull final String originalView) {
            this.originalView = originalView;
        }
    }

    /**
     * Why the consent SDK was not waited for: the init timeout passed, or the user's country needs
     * no TCF consent.
     */
    public enum InitializationSkipReason {
        TIMEOUT, NOT_TCF_COUNTRY
    }

    public static @NonNull
    MRGSDidomi getInstance() {
        // Copies the volatile field into a local, so an already-built instance costs one volatile
        // read.
        MRGSDidomi local = instance;
        if (local == null) {
            // Checks again under the class lock, so two threads racing on the first call still
            // create only one MRGSDidomiImpl.
            synchronized (MRGSDidomi.class) {
                local = instance;
                if (local == null) {
                    instance = local = new MRGSDidomiImpl();
                }
            }
        }

        return local;
    }

    public abstract void setup(@NonNull final Context context, @NonNull DidomiInitializeParameters parameters);

    public abstract void setup(@NonNull final Context context, @NonNull final String apiKey);

    public abstract @Nullable
    UserStatus getUserStatus();

    public abstract boolean shouldUserStatusBeCollected();

    public abstract @Nullable
    CurrentUserStatus getCurrentUserStatus();

    /** Seconds to wait for the consent SDK before the start goes on without it; 0 waits. */
    public abstract void setInitTimeout(int timeout);

    /** Asks the MRGS backend first whether the user's country needs the consent SDK at all. */
    public abstract void setCheckCountryBeforeInit(boolean enabled);

    public abstract void setAutoReInitialize(boolean autoReInitialize);

    public abstract boolean hasAcceptedAgreement();

    public abstract boolean hasAcceptedPersonalizedAdvertising();

    public abstract boolean hasAcceptedAdvertising();

    public abstract void addEventListener(@NonNull DidomiEventListener listener);

    public abstract void removeEventListener(@NonNull DidomiEventListener listener);

    public abstract void showPreferences(@NonNull final Activity activity);

    /**
     * The view may be null, per the annotation.
     */
    public abstract void showPreferences(@NonNull final Activity activity, @Nullable final Views view);

    public abstract void showPreferences(@NonNull final FragmentActivity activity);

    public abstract void showPreferences(@NonNull final FragmentActivity activity, @Nullable final Views view);

    public abstract void showNotice(@NonNull final Activity activity);

    public abstract void showNotice(@NonNull final FragmentActivity activity);

    /**
     * Declares the checked DidomiNotReadyException, so every caller must handle or rethrow it.
     */
    public abstract void reset() throws DidomiNotReadyException;

    /**
     * Accepts null, per the annotation.
     */
    public abstract void setOnDidomiListener(@Nullable MRGSDidomiListener listener);

    public abstract boolean isConsentRequired();

    public abstract void enableFirebaseConsentSetting(boolean enabled);
}
