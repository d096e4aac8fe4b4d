/*
 * Holds an optional media-metrics log session id, referring to LogSessionId only through a wrapper
 * class that requires API 31. DEFAULT has no wrapper below API 31 and wraps LOG_SESSION_ID_NONE
 * from API 31 on.
 */
package app.session;

import android.media.metrics.LogSessionId;

import androidx.annotation.RequiresApi;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

public final class SessionIdHolder {
    public static final SessionIdHolder DEFAULT;
    public final SessionIdWrapper sessionId;

    static {
        DEFAULT = Util.SDK_INT < 31 ? new SessionIdHolder() : new SessionIdHolder(SessionIdWrapper.NONE);
    }

    public SessionIdHolder() {
        this((SessionIdWrapper) null);
        // The no-argument form is allowed only below API 31; on 31 or later the state check
        // throws.
        Assertions.checkState(Util.SDK_INT < 31);
    }

    @RequiresApi(31)
    public SessionIdHolder(LogSessionId logSessionId) {
        this(new SessionIdWrapper(logSessionId));
    }

    public SessionIdHolder(SessionIdWrapper sessionIdWrapper) {
        this.sessionId = sessionIdWrapper;
    }

    @RequiresApi(31)
    public LogSessionId getSessionId() {
        // Throws if the holder has no wrapper, as DEFAULT does below API 31.
        return ((SessionIdWrapper) Assertions.checkNotNull(this.sessionId)).sessionId;
    }

    @RequiresApi(31)
    public static final class SessionIdWrapper {
        public static final SessionIdWrapper NONE = new SessionIdWrapper(LogSessionId.LOG_SESSION_ID_NONE);
        public final LogSessionId sessionId;

        public SessionIdWrapper(LogSessionId logSessionId) {
            this.sessionId = logSessionId;
        }
    }

}
