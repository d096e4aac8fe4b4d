package ru.evtatia.sdk.auth.password.create.impl;

import ru.evtatia.sdk.auth.password.create.PasswordCreateParams;

public interface PasswordCreateApi {
    /**
     * Shaped like a Kotlin suspend call: the result comes back through the continuation or the
     * return value.
     */
    Object createPassword(PasswordCreateParams passwordCreateParams, String password, PasswordCreateContinuation continuation);
}
