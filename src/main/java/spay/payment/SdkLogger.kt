package spay.payment

import android.util.Log
import java.io.File

internal object SdkLogger {

    private const val TAG = "SPaySDK"

    var enabled = false
    var debugMode = false
    val sinks: LinkedHashSet<SensitiveDataRedactor> = LinkedHashSet()

    /** The SDK log file's name in SDK_logs (the setting spay.sdk.log_file; unnamed, no file is kept). */
    val logFileName: String get() = System.getProperty("spay.sdk.log_file", "")

    /** The SDK's log file (SdkComponent.injectApp sets it when the setting names one); each line is added. */
    var logFile: File? = null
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

    /** The flag form (see [logWithFlags]) that the 3-D Secure page calls. */
    fun log(flag: Int, message: String, tag: String) = logWithFlags(flag, message, tag)

    @JvmOverloads
    fun d(
        message: String = "",
        throwable: Throwable? = null,
        priority: LogLevel = LogLevel.DEBUG,
        tag: String = TAG
    ) {
        logFile?.takeIf { message.isNotEmpty() || throwable != null }?.let { file ->
            file.parentFile?.mkdirs()
            file.appendText(LogMessageSplitter.split(tag, message, throwable).joinToString("") { "$tag: ${LogcatSink.format(it)}\n" })
        }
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
