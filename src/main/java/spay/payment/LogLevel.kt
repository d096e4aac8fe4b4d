package spay.payment

import android.util.Log

/**
 * Priority of an SDK log line and the Logcat priority it is printed with.
 */
enum class LogLevel(val androidLevel: Int) {
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    ERROR(Log.ERROR),
}
