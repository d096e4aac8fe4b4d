package ru.fp.sdk.corext

/** One upload: the IV-prefixed encrypted batch and the ids of the records it holds. */
class Payload2(val data: ByteArray, val items: List<String>)
