package spay.payment

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView

class PaymentWebViewClient(
    val fragment: TdsFragment,
    clientContext: () -> Unit,
) : TrustedCertWebViewClient(clientContext) {

    // The client takes over loading of any URL that contains the processor's current value.
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        // Throws ClassCastException if the processor is not a WebViewViewModel.
        val urlProcessor = fragment.urlProcessor
        val url = request?.url?.toString()
        // With no value yet, returns false and the WebView loads the URL itself.
        val orderText = (urlProcessor as WebViewViewModel).orderTextFlow.value ?: return false
        return url.toString().contains(orderText).also { if (it) urlProcessor.launch(OpenUri(Uri.parse(url))) }
    }

    /**
     * Older String overload; it must keep the same matching rule, and a null url is matched as the
     * text "null".
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean =
        url.toString().contains(
            (fragment.urlProcessor as WebViewViewModel).orderTextFlow.value ?: return false
        ).also { if (it) (fragment.urlProcessor as WebViewViewModel).launch(OpenUri(Uri.parse(url))) }

    /** The page is shown once it has loaded (TdsFragment.loadUrl hid it behind the progress bar). */
    override fun onPageFinished(view: WebView, url: String?) {
        view.visibility = View.VISIBLE
        (fragment.viewBinding as? TdsBindingViewBinding)?.spayTdsBindingLoading?.visibility = View.GONE
    }
}
