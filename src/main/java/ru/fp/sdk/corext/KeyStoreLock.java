package ru.fp.sdk.corext;

/** The lock that key-pair creation in the KeyStore runs under. */
public final class KeyStoreLock {
    public static final KeyStoreLock INSTANCE = new KeyStoreLock();

    private KeyStoreLock() {
    }
}
