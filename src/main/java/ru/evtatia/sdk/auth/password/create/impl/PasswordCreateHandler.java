/*
 * Declares nothing new, giving PasswordCreateApi a second, separate type name.
 */
package ru.evtatia.sdk.auth.password.create.impl;

public interface PasswordCreateHandler extends PasswordCreateApi {
}
