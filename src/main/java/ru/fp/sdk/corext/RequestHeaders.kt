package ru.fp.sdk.corext

/** The optional header value the collector requests carry (configureConnection's belProNo). */
class RequestHeaders(private val belProNo: String?) {
    fun values(): String? = belProNo
}
