package ru.fp.sdk.corext;

/** LogHub under the name some callers use. */
public final class SdkLog extends LogHub {
    public static void error(String tag, String message, Throwable th, boolean file) {
        logException(tag, message, th, file);
    }
}
