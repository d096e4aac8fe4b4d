package ru.fp.sdk.corext.global;

/** Kinds a format item of the client config is marked with. */
public enum DeviceKind {
    FORMAT_ENCRYPTED
}
