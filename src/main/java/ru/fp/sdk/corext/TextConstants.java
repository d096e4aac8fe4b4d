package ru.fp.sdk.corext;

/** Texts the SDK puts in front of what it formats. */
public abstract class TextConstants {
    /** Leads the text FormatBuilderLambda builds. */
    public static final String prefix = SdkInfo.identifier;
}
