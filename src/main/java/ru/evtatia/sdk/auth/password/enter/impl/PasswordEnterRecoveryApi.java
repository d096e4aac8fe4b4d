/*
 * Adds no members to PasswordEnterApi; a distinct type for the same contract.
 */
package ru.evtatia.sdk.auth.password.enter.impl;

public interface PasswordEnterRecoveryApi extends PasswordEnterApi {
}
