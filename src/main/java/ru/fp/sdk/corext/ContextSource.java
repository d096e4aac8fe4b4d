package ru.fp.sdk.corext;

/** Hands the SDK parts the application context; AppContextSource holds it. */
public interface ContextSource {
}
