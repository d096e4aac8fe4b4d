package spay.payment

/**
 * The SDK's logging settings, handed to the log sinks and the HTTP logger.
 */
class LoggingContract
