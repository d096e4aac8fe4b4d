package ru.fp.sdk.corext

/** A rate limit expressed as the delay between two runs, in milliseconds. */
class RateState(val delayMillis: Long)
