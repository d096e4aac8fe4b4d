package ru.fp.sdk.corext;

/**
 * Final and empty: it holds no state and no behaviour.
 */
public final class Placeholder2 {
}
