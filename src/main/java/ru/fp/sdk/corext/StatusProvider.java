package ru.fp.sdk.corext;

/** Provides the SDK's status flows; StatusHolder holds them. */
public interface StatusProvider {
}
