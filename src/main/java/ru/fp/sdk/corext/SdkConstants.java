package ru.fp.sdk.corext;

/** Texts the SDK puts in front of what it builds. */
public abstract class SdkConstants {
    /** Leads the text BuilderAppender builds. */
    public static final String tag = SdkInfo.identifier;
}
