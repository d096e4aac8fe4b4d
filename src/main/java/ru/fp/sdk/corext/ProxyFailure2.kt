package ru.fp.sdk.corext

import java.io.IOException
import java.net.Proxy

/** The request to url failed with an I/O error while going through proxy. */
class ProxyFailure2(val url: String, val proxy: Proxy, val error: IOException)
