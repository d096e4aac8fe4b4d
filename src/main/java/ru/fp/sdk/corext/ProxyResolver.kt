package ru.fp.sdk.corext

import java.net.Proxy
import java.net.ProxySelector
import java.net.URI

/** Picks the proxy the configured selector gives for the collector url; null means direct. */
object ProxyResolver {
    fun selectProxy(selector: ProxySelector, url: String): Proxy? =
        selector.select(URI.create(url)).firstOrNull { it.type() != Proxy.Type.DIRECT }
}
