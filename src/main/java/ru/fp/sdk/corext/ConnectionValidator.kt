package ru.fp.sdk.corext

import javax.net.ssl.HttpsURLConnection

/** Accepts a connected collector connection only when its server keys pass the pin check. */
class ConnectionValidator(private val controller: SyncController) : (HttpsURLConnection) -> Boolean {
    override fun invoke(connection: HttpsURLConnection): Boolean = controller.handler.verifyPins(connection)
}
