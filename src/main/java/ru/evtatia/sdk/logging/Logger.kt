package ru.evtatia.sdk.logging

/**
 * The SDK's log: each message goes out through a log action, which masks card numbers first.
 */
object Logger {
    fun debug(tag: String, message: String) = LogDebugAction(tag, message).invoke()

    fun info(tag: String, message: String) = LogInfoAction(tag, message).invoke()

    fun error(tag: String, message: String?, throwable: Throwable?) = LogErrorAction(tag, message, throwable).invoke()
}
