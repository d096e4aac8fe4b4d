package ru.fp.sdk.corext

/** A named payload value. */
class PayloadEntry(val name: String, val value: JsonValue)
