package spay.payment

import android.net.ConnectivityManager
import android.net.Uri
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import spay.sdk.view.SPayMaterialButton

// What the 3-D Secure page (TdsFragment, its WebViewViewModel and PaymentWebViewClient) runs with.

/** A payment that the bank confirms on its 3-D Secure page first (the gateway's pay reply named the page). */
data class TdsRequired(val url: String)

/** The order waiting for the bank's page, in the SDK's storage: its text (the merchant's order id). */
data class OrderScreenData(val text: String) : BnplOutcome()

class UnexpectedStateException(message: String) : IllegalStateException(message)

/** What the page's screen shows: the payment's scenario (its [TdsRequired]) and the order's text. */
data class WebViewUiState(val scenario: Any?, val orderText: String?)

sealed class WebViewEvent
object WebViewBackClick : WebViewEvent()
object WebViewShareClick : WebViewEvent()
object WebViewAppeared : WebViewEvent()
object WebViewDisappeared : WebViewEvent()

/** The page ended at [uri] (Uri.EMPTY: it could not be trusted). */
data class OpenUri(val uri: Uri)

/** A payment left on the bank's page: back to the pay screen, or back from a pay-in-parts only order. */
object PartsOnlyBackAction : SdkAction()
data class EmptyPayload(val view: EventSink, val isError: Boolean) : SdkAction()

data class TextResource(val resId: Int, val args: List<Any>)
data class ShareTextEvent(val text: TextResource)

/** The web page's certificate checks, as the metrics name them. */
enum class ViewEventName : AnalyticsEvent {
    WV_SSL_EXCEPTION, WV_CHECK_SERVER_TRUSTED;

    override fun getEventName() = name
}

/** The SDK's environment: 1 is production (the setting spay.sdk.environment, UrlHelper). */
object SdkEnvironment {
    val type: Int get() = if (UrlHelper.getUrl() == "PROD") 1 else 0
}

/** The views of `spay_fragment_tds_binding`. */
class TdsBindingViewBinding(
    private val rootView: ConstraintLayout,
    val spayTdsBindingLoading: ProgressBar,
    val spayTdsBindingWebView: WebView,
    val spayTdsBindingCancel: SPayMaterialButton,
) : ViewBinding {
    override fun getRoot() = rootView
}

/** The network that the page asks for while the screen is shown. */
class TdsNetworkCallback(val fragment: TdsFragment) : ConnectivityManager.NetworkCallback()

/** Loads the page of each state's scenario while the screen exists. */
class StateCollectCoroutine(
    private val owner: TdsFragment,
    private val minState: Lifecycle.State,
    private val flow: Flow<WebViewUiState>,
    private val continuation: Any?,
    private val collector: TdsFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = owner.repeatOnLifecycle(minState) {
        flow.collect { state -> (state.scenario as? TdsRequired)?.let { collector.loadUrl(it.url) } }
    }
}

/** On resume the screen asks for a network for its page. */
class OnResumeCoroutine(private val fragment: TdsFragment, private val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.registerNetworkCallback(fragment)
}

/** On pause it gives the network back. */
class OnPauseCoroutine(private val fragment: TdsFragment, private val continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.unregisterNetworkCallback(fragment)
}
