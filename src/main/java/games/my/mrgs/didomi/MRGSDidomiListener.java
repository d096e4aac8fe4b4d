package games.my.mrgs.didomi;

import androidx.annotation.NonNull;

/**
 * Told when the user's consent status is known (collected now or earlier, or not required), or
 * when the consent SDK was skipped.
 */
public interface MRGSDidomiListener {

    void onReceiveConsentStatus();

    default void onInitializationSkipped(@NonNull MRGSDidomi.InitializationSkipReason reason) {
    }
}
