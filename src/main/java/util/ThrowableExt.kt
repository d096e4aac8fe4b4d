package util

/**
 * A throwable as one log line: its class and message ("IOException: timeout").
 */
fun Throwable.toLogMessage(): String = "${javaClass.simpleName}: $message"
