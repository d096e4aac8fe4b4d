package ru.fp.sdk.corext

import android.util.Log
import kotlinx.coroutines.flow.StateFlow

/**
 * The AppLogger that LogHub forwards to once it is stored in LogHub.loggerState: writes to Logcat
 * what the current LogLevel enables (1 error, 2 warning, 3 info; debug only at VERBOSE levels).
 */
class LogcatLogger(private val level: StateFlow<LogLevel>) : AppLogger {
    override fun logError(tag: String, message: String, file: Boolean) {
        if (level.value.isEnabled(1)) Log.e(tag, message)
    }

    override fun logWarning(tag: String, message: String, file: Boolean) {
        if (level.value.isEnabled(2)) Log.w(tag, message)
    }

    override fun logInfo(tag: String, message: String) {
        if (level.value.isEnabled(3)) Log.i(tag, message)
    }

    override fun logDebug(tag: String, message: String) {
        if (level.value.isEnabled(4)) Log.d(tag, message)
    }

    override fun logInfoWithError(tag: String, message: String, th: Throwable?, file: Boolean) {
        if (level.value.isEnabled(1)) Log.e(tag, message, th)
    }

    override fun logDebugWithError(tag: String, message: String, th: Throwable?, file: Boolean) {
        if (level.value.isEnabled(1)) Log.e(tag, message, th)
    }
}
