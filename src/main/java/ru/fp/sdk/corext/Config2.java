package ru.fp.sdk.corext;

/** The configuration repository a TokenRefresher is handed. */
public interface Config2 {
}
