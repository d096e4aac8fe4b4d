package ru.evtatia.sdk.two_fa.entryPoint.impl

import ru.evtatia.sdk.two_fa.entryPoint.EntryPoint

interface EntryPointInteractor {
    /** Loads the process's confirmation options, as the action that reports the outcome. */
    suspend fun loadAuthContext(processId: String): EntryPoint.Action
}
