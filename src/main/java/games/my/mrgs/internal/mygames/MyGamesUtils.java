package games.my.mrgs.internal.mygames;

import androidx.annotation.Nullable;

import games.my.mrgs.MRGS;
import games.my.mrgs.utils.MRGSStringUtils;

/**
 * The user's MY.GAMES account id, once the account side has stored it in the SDK's user defaults
 * under {@link #USER_ID_KEY}.
 */
public final class MyGamesUtils {
    public static final String USER_ID_KEY = "mygames_user_id";

    private MyGamesUtils() {
    }

    /**
     * The stored id, or null while no account has signed in.
     */
    @Nullable
    public static String retrieveUserId() {
        String id = MRGS.getUserDefaults(USER_ID_KEY, "");
        return MRGSStringUtils.isEmpty(id) ? null : id;
    }
}
