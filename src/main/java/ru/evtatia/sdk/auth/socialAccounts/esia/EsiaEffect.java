package ru.evtatia.sdk.auth.socialAccounts.esia;

/**
 * Marker interface with no members; the showEffect callback in EsiaActivityContent takes values of
 * this type.
 */
public interface EsiaEffect {}
