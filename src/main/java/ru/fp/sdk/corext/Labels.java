package ru.fp.sdk.corext;

/** Names of the SDK's stored tables. */
public abstract class Labels {
    /** The event table that SqlTable creates, fills, counts and trims. */
    public static final String secondLabel = "events";
}
