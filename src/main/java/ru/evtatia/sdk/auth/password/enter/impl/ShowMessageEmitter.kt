/*
 * Wraps the failure from a PasswordEnterFailure action in a ShowFailure effect and hands it to the
 * reducer through showEffect.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.auth.password.enter.PasswordEnterFailure
import ru.evtatia.sdk.auth.password.enter.ShowFailure

internal class ShowMessageEmitter(
    private val feature: PasswordEnterReducer,
    private val action: PasswordEnterFailure
) {
    suspend fun emit() {
        feature.showEffect(ShowFailure(action.failure))
    }
}
