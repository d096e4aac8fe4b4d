package ru.fp.sdk.corext;

/** The host activity side that a ClientBundle keeps. */
public interface ActivityContext {
}
