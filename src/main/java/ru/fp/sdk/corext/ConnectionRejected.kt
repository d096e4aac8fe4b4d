package ru.fp.sdk.corext

/** The server's keys failed the pin check, so nothing was sent. */
object ConnectionRejected
