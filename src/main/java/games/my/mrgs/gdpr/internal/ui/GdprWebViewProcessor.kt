/*
 * Watches navigation on the consent page. A load of about:blank marks the end; after a short
 * delay, that URL is checked for the agreement and contact checkbox parameters. Other links go to
 * the listener, load errors report a decline, and page completion is forwarded.
 */
package games.my.mrgs.gdpr.internal.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RestrictTo

private const val DELAY_HOOK_FOR_BUTTON_ANIMATION_MS = 128L

private const val URL_BLANK = "about:blank"
private const val URL_PARAM_CHECKBOX_AGREE = "checkboxAgree"
private const val URL_PARAM_CHECKBOX_CONTACT = "checkboxContact"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprWebViewProcessor(private val listener: OnProcessorListener) : WebViewClient() {

    /**
     * Set on the first about:blank load and never cleared, so every later URL load is blocked.
     */
    private var isFinishing: Boolean = false
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun dismissIfNeeded(url: String) {
        // Plain substring checks on the whole URL; for example,
        // "about:blank?checkboxAgree&checkboxContact" reports acceptance with advertising.
        val isAcceptedAgreement = url.contains(URL_PARAM_CHECKBOX_AGREE)
        val isAcceptedAdverting = url.contains(URL_PARAM_CHECKBOX_CONTACT)
        // Without the agree parameter, this method reports nothing to the listener.
        if (isAcceptedAgreement) {
            listener.onAgreementAccepted(true, isAcceptedAdverting)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onPageFinished()
    }

    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView, errorCode: Int, desc: String, url: String) {
        Log.d("MRGSGDPR", "MRGSGDPRDialog#onReceivedError: $desc ($errorCode)")
        listener.onAgreementAccepted(false)
    }

    @Suppress("OverridingDeprecatedMember")
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = when {
        isFinishing -> true
        url.startsWith(URL_BLANK) -> {
            isFinishing = true
            val dismissRunnable = Runnable { dismissIfNeeded(url) }
            // The check runs 128 ms later on the main looper, while true is returned at once so
            // about:blank itself never loads.
            handler.postDelayed(dismissRunnable, DELAY_HOOK_FOR_BUTTON_ANIMATION_MS)
            true
        }
        else -> listener.onOpenExternalLink(url)
    }

    interface OnProcessorListener {
        fun onPageFinished()
        /**
         * withAdvertising defaults to false, so error and cancel paths need not pass it.
         */
        fun onAgreementAccepted(isAccepted: Boolean, withAdvertising: Boolean = false)

        /**
         * @return true - if handle link opening by yourself
         */
        fun onOpenExternalLink(link: String): Boolean
    }
}
