package ru.fp.sdk.corext

/** The request failed before an answer arrived. */
object NoOpTarget
