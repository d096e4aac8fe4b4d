package ru.evtatia.sdk.auth.select.impl;

/**
 * Declares no members, so implementing it requires nothing.
 */
public interface SelectAccountApi {
}
