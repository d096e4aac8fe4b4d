/*
 * Marker interface with no members, so implementing it adds no methods.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia;

public interface EsiaAction {}
