package ru.evtatia.sdk.auth

/**
 * The web host of the account service that the screens' links point at; the host application
 * sets it with its configuration.
 */
object AuthHosts {
    var host: String = ""
}

fun getBaseHost(): String = AuthHosts.host
