package ru.evtatia.sdk.auth.email.enter.impl

import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.email.enter.EmailEnterTaskResult
import ru.evtatia.sdk.auth.email.enter.ProcessInput

/** Knows the server's clock, which the process expiry times are compared with. */
interface ServerTimeAware {
    val serverTimeRepository: ServerTimeRepository
}

/**
 * The server steps of the email entry screen: [handleProcess] sets [email] for the process of
 * [input]; [interact] runs a step outside a process.
 */
internal interface EmailEnterInteractor : ServerTimeAware {
    suspend fun interact(interaction: String): EmailEnterTaskResult
    suspend fun handleProcess(input: ProcessInput, email: String): EmailEnterTaskResult
}
