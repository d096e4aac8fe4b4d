package zone.mobile.sdk;

import app.cellular.LogSink;

/** What the host hands the fingerprint SDK: it hears the session's log lines (message, level, category). */
public interface SdkListener extends LogSink {
}
