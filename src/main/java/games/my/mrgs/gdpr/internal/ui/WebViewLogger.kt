/*
 * Forwards every WebView console message to Logcat at debug level as "level - message" under the
 * given tag, then returns the default handling result.
 */
package games.my.mrgs.gdpr.internal.ui

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
class WebViewLogger(private val tag: String): WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val log = "${consoleMessage.messageLevel()} - ${consoleMessage.message()}"
        Log.d(tag, "MRGSWebViewLogger#onConsoleMessage: $log")
        return super.onConsoleMessage(consoleMessage)
    }
}
