package ru.fp.sdk.corext

/** The collector took the batch (200) but its answer held nothing to apply. */
object NoOpSink
