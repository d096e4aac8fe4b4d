package ru.fp.sdk.corext

/** A monitor that is started and later released (listeners, receivers, callbacks). */
interface ReceiverLifecycle {
    fun start()

    suspend fun watchDisplays()
}
