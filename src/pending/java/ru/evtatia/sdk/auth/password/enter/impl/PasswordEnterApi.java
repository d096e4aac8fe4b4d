package ru.evtatia.sdk.auth.password.enter.impl;

import ru.evtatia.sdk.auth.password.enter.Submit;

public interface PasswordEnterApi {
    /**
     * Shaped like a Kotlin suspend call: the result comes back through the continuation or the
     * return value.
     */
    Object enterPassword(Submit submit, PasswordEnterContinuation continuation);
}
