package ru.fp.sdk.corext

import javax.net.ssl.HttpsURLConnection

/** A host-supplied connection setup that replaces the SDK's own pinning and trust manager. */
interface ConnectionBridge {
    fun isPinningDisabled(): Boolean

    fun configure(connection: HttpsURLConnection)
}
