/*
 * Turns the repository's auth-context result for a process into an entry-point action: success
 * carries the available session options forward, and failure becomes LoadingContextFailed with the
 * error cast to Failure.
 */
package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint.Action
import ru.evtatia.sdk.two_fa.exception.Failure
import ru.evtatia.sdk.two_fa.repository.AuthRepository

internal class AuthContextLoader(
    private val repository: AuthRepository
) : EntryPointInteractor {

    override suspend fun loadAuthContext(processId: String): Action =
        repository.getAuthContext(processId = processId).fold(
            onSuccess = { Action.LoadingContextSuccess(availableSessionOptions = it.availableSessionOptions) },
            onFailure = { Action.LoadingContextFailed(failure = it as Failure) }
        )
}
