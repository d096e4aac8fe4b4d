package ru.evtatia.sdk.auth.api

/**
 * A server process (login, password recovery, ...) as a step returns it; [processId] names it in
 * the next step.
 */
interface Process {
    val processId: String
    val processType: ProcessType
}

fun Process.processTypeOf(): ProcessType = processType
