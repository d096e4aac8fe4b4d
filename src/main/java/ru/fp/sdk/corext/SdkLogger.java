package ru.fp.sdk.corext;

import kotlinx.coroutines.flow.MutableStateFlow;

/** LogHub under the name some callers use. */
public final class SdkLogger extends LogHub {
    public static final MutableStateFlow state = loggerState;

    public static void log(String tag, String message, Throwable th, int flags) {
        logWithTrace(tag, message, th, flags);
    }
}
