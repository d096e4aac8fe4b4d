package ru.evtatia.sdk.two_fa.exception

/**
 * The mapper that [retry] applies to thrown exceptions.
 */
object FailureMapperHolder {
    val mapper = FailureMapper()
}
