package games.my.mrgs.ccpa;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.ccpa.internal.MRGSCCPAImpl;

/**
 * The user's CCPA choice (1 = do not sell or share the data) and whether the user is under CCPA.
 * The first call with an activity creates the instance, which hands the stored choice to the ad
 * SDKs.
 */
public abstract class MRGSCCPA {

    @Nullable
    public static volatile MRGSCCPA instance;

    @NonNull
    public static MRGSCCPA getInstance(@NonNull Activity activity) {
        MRGSCCPA result = instance;
        if (result == null) {
            synchronized (MRGSCCPA.class) {
                result = instance;
                if (result == null) {
                    instance = result = new MRGSCCPAImpl(activity);
                }
            }
        }
        return result;
    }

    /**
     * Null until an activity has created the instance.
     */
    @Nullable
    public static MRGSCCPA getInstance() {
        return instance;
    }

    public abstract int getCCPAUserPreference();

    public abstract void setCCPAUserPreference(int value);

    public abstract boolean isUnderCCPA();
}
