package spay.payment

import android.util.Log

internal object SdkLogger {

    private const val TAG = "SPaySDK"

    var enabled = false
    var debugMode = false
    val sinks: LinkedHashSet<SensitiveDataRedactor> = LinkedHashSet()
    fun logWithFlags(
        flag: Int,
        message: String,
        tag: String = TAG
    ) {
        // Bit 4 selects DEBUG, otherwise INFO; bit 8 forces the default tag over the given one.
        // For example, flag 12 gives DEBUG under "SPaySDK".
        val priority = if (flag and 4 != 0) LogLevel.DEBUG else LogLevel.INFO
        val customTag = if (flag and 8 != 0) {
            TAG
        } else {
            tag
        }
        d(message, priority = priority, tag = customTag)
    }

    /** The form the use cases call: a message at [level] under [tag]. */
    fun log(message: String, level: LogLevel = LogLevel.DEBUG, tag: String = TAG) = d(message, priority = level, tag = tag)

    @JvmOverloads
    fun d(
        message: String = "",
        throwable: Throwable? = null,
        priority: LogLevel = LogLevel.DEBUG,
        tag: String = TAG
    ) {
        // Output needs both enabled and debugMode; each registered sink prints the same lines
        // again.
        if (debugMode && enabled) {
            // Every registered sink prints the message line by line to Logcat.
            sinks.forEach { sink ->
                if (message.isEmpty() && throwable == null) return@forEach
                val lines = LogMessageSplitter.split(tag, message, throwable)
                for (line in lines) {
                    Log.println(priority.androidLevel, tag, LogcatSink.format(line))
                }
            }
        }
    }
}
