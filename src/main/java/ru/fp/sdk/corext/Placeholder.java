package ru.fp.sdk.corext;

/**
 * Has no members or state.
 */
public final class Placeholder {
}
