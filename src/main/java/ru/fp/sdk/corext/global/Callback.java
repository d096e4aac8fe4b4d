package ru.fp.sdk.corext.global;

/** The callback handed to a pinned-connection fetch task. */
public final class Callback {
}
