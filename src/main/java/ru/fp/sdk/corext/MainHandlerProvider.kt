package ru.fp.sdk.corext

import android.os.Handler

/** Builds the handler of SensorThreads' thread, on which sensor and location callbacks arrive. */
object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler = Handler(SensorThreads.thread.looper)
}
