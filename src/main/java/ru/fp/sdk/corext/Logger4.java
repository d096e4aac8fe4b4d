package ru.fp.sdk.corext;

/** LogHub under the name some callers use. */
public final class Logger4 extends LogHub {
}
