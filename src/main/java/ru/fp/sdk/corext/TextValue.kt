package ru.fp.sdk.corext

/** The value of the response header that parseResponseHeaders looks for. */
class TextValue(val value: String) : Marker8
