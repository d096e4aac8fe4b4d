package ru.evtatia.sdk.auth.net

/**
 * What the auth client tells the server about itself: [isTest] marks requests of a test build.
 */
internal class ClientConfig(val isTest: Boolean)
