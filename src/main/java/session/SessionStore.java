package session;

import games.my.mrgs.MRGS;

/**
 * The app's active time as the v2 dispatcher sees it: set when the app becomes active, written to
 * the user defaults on each flush of the send loop.
 */
public final class SessionStore {
    static final String LAST_ACTIVE_KEY = "MRGSSessionLastActive";
    private static final SessionStore INSTANCE = new SessionStore();

    private volatile int activatedAt = 0;

    public static SessionStore getInstance() {
        return INSTANCE;
    }

    public void onActivate() {
        activatedAt = MRGS.timeUnix();
    }

    public void flush() {
        if (activatedAt > 0) {
            MRGS.setUserDefaults(LAST_ACTIVE_KEY, activatedAt);
        }
    }
}
