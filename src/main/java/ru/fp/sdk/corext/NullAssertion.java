package ru.fp.sdk.corext;

/** Fails when a value that may only be null is present. */
public final class NullAssertion {
    private NullAssertion() {
    }

    public static void assertNull(Object value) {
        if (value != null) {
            throw new IllegalStateException("unexpected value: " + value);
        }
    }
}
