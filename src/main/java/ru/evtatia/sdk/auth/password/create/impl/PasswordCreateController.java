/*
 * Adds no members; it is PasswordCreateApi under a distinct type.
 */
package ru.evtatia.sdk.auth.password.create.impl;

public interface PasswordCreateController extends PasswordCreateApi {
}
