package ru.fp.sdk.corext;

/** The filter of a Settings2. */
public interface TriFlag {
}
