package ru.evtatia.sdk.auth.socialAccounts.esia;

/**
 * Marker interface with no members; OpenState is one implementation.
 */
public interface EsiaState {}
