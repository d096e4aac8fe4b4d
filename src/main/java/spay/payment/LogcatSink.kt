package spay.payment

/**
 * Formats a line for Logcat: values of sensitive keys are masked.
 */
internal object LogcatSink {

    fun format(line: String): String = SensitiveDataRedactor.redact(line)
}
