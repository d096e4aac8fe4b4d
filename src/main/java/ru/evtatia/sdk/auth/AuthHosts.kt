package ru.evtatia.sdk.auth

/**
 * The web host of the account pages (help, support form): the system property
 * `heroes.of.war.auth_web_host` when set, else this machine.
 */
object AuthHosts {
    val host: Lazy<String> = lazy { System.getProperty("heroes.of.war.auth_web_host", "localhost") }
}

fun getBaseHost(): String = AuthHosts.host.value
