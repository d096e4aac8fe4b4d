package ru.fp.sdk.corext

/** The collector took the batch and answered with the log level to use from now on. */
class ResponseReceived(val level: LogLevel)
