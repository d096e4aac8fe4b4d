/*
 * Reads the current state from the ConfirmEmailStore output and pushes it to the reducer through
 * showState.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import ru.evtatia.sdk.march.Output

internal class StateForwarder(
    private val feature: PasswordEnterReducer,
    private val source: Output.ConfirmEmailStore
) {
    suspend fun forward() = feature.showState(source.state())
}
