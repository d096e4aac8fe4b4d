package ru.fp.sdk.corext;

/** Marks the SDK's shared default callback policy. */
public interface CallbackMarker {
}
