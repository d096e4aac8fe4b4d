package ru.fp.sdk.corext;

/** LogHub under the name some callers use. */
public final class Logger extends LogHub {
    public static void error(String tag, String message, Throwable th) {
        logException(tag, message, th, false);
    }
}
