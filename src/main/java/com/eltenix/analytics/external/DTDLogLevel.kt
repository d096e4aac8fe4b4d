package com.eltenix.analytics.external

import android.util.Log

/**
 * How important an SDK log message is, with the Logcat priority it is written at.
 */
enum class DTDLogLevel(val priority: Int) {
    Debug(Log.DEBUG),
    Info(Log.INFO),
    Warning(Log.WARN),
    Error(Log.ERROR)
}
