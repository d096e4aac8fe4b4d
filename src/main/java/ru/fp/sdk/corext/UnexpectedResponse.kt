package ru.fp.sdk.corext

/** The collector answered with a status other than 200 or 500 to 505. */
object UnexpectedResponse
