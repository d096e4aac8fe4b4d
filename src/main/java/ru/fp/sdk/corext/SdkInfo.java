package ru.fp.sdk.corext;

/** What the SDK reports about itself in each batch header. */
public abstract class SdkInfo {
    /** The SDK's name, its package. */
    public static final String identifier = "ru.fp.sdk.corext";
}
