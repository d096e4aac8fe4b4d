package ru.fp.sdk.corext.global;

/** The error that a failed server answer is reported with. */
public final class ErrorInfo {
}
