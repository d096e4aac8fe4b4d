/*
 * Formats parameter-tagged text as "key:message" and passes it to a LogSink together with a
 * severity and a category.
 */
package app.cellular;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class EventLogger
{
    public final LogSink logger;

    public EventLogger(LogSink logger)
    {
        this.logger = logger;
    }

    public final void logEvent(ParameterKey parameter, int level, String message, int category)
    {
        this.logger.log(parameter + ":" + message, level, category);
    }

    public final void logError(ParameterKey errorCode, CellScanException error)
    {
        // Permission and FeatureHost errors are logged at severity 2 and category 3; every other
        // CellScanException is logged at 1 and 2.
        int severity = 2;
        int category = 3;
        if (!(error instanceof PermissionDeniedException) && !(error instanceof FeatureHost)) {
            severity = 1;
            category = 2;
        }
        this.logger.log(errorCode + ":" + error.getMessage(), severity, category);
    }
}
