package ru.fp.sdk.corext;

/** A 200 response whose body could not be read as the expected answer. */
public final class ConfigProvider2 implements Payload {
}
