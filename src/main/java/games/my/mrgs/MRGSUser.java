package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * The signed-in user of the game as MRGS keeps it.
 */
public interface MRGSUser {

    @NonNull
    String getUserId();

    /** Unix time in seconds. */
    int getLoginTime();

    /** Unix time in seconds. */
    int getRegistrationTime();

    @NonNull
    MRGSMap toMap();
}
