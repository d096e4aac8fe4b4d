package ru.fp.sdk.corext;

/**
 * What ResponseCodec makes of a collector response: EmptyResponse, TokenPair, ConfigProvider2,
 * ErrorResult or WrappedSettingsProvider.
 */
public interface Payload {
}
