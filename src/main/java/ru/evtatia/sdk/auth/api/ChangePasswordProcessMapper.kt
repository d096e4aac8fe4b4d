package ru.evtatia.sdk.auth.api

/**
 * The kind of process that a password step answered with.
 */
object ChangePasswordProcessMapper {
    fun toProcessType(process: Process): ProcessType = process.processType
}
