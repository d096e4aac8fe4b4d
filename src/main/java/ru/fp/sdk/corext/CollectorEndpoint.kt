package ru.fp.sdk.corext

import kotlinx.coroutines.flow.StateFlow

/**
 * Where the upload loop posts its batches. The collector's address is a setting: the system
 * property [URL_PROPERTY] (a local stand-in collector in tests).
 */
class CollectorEndpoint(val configFlow: StateFlow<ClientConfig>) {
    fun url(): String = System.getProperty(URL_PROPERTY) ?: ""

    companion object {
        const val URL_PROPERTY = "ru.fp.sdk.collector_url"
    }
}
