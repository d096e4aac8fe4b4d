package ru.fp.sdk.corext;

/**
 * Has no members. It can only be subclassed, never instantiated directly.
 */
public abstract class SdkBase3 {
}
