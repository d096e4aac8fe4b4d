package ru.fp.sdk.corext.global;

/** The three call-capability failures that CapabilityGuard.messageFor has a text for. */
public enum ErrorKind {
    CallScreening,
    CallBroadcast,
    BackgroundCall
}
