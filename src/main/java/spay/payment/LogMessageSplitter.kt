package spay.payment

import android.util.Log

/**
 * Cuts a log message into lines that fit one Logcat entry; a throwable's stack trace follows the
 * message.
 */
internal object LogMessageSplitter {

    private const val MAX_LINE = 4000

    fun split(tag: String, message: String, throwable: Throwable?): List<String> {
        val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
        return text.lines().flatMap { it.chunked(MAX_LINE).ifEmpty { listOf("") } }
    }
}
