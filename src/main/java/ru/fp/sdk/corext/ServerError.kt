package ru.fp.sdk.corext

/** The collector answered 500 to 505. */
object ServerError
