package ru.evtatia.sdk.auth.net

/**
 * The host application's client id, sent with every auth request.
 */
internal class ClientId(val value: String)
