package ru.fp.sdk.corext

/** A monitor that is started once (listeners, receivers, callbacks). */
interface ReceiverLifecycle {
    fun start()
}
