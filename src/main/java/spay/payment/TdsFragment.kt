/*
 * Runs a WebView screen. createBinding inflates a layout that must contain a progress bar, a web
 * view and a cancel button, setupListeners configures the web view and the click handling, and
 * loadUrl adds a return domain and installs PaymentWebViewClient before loading. Lifecycle
 * callbacks send appear and disappear events to the one WebViewViewModel that syncJob and
 * urlProcessor also expose. The register and unregister helpers share the lateinit networkCallback
 * field.
 */
package spay.payment

import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.view.SPayMaterialButton

/**
 * Fragment responsible for loading and managing the 3D Secure (3DS) authentication process.
 */
public class TdsFragment : BaseSPayFragment<WebViewViewModel, TdsBindingViewBinding>() {

    public override fun viewModelClass(): Class<WebViewViewModel> = WebViewViewModel::class.java

    /** The screen's view model (EmptyUriLauncher's host reads it under this name). */
    val syncJob: WebViewViewModel get() = viewModel()

    /** The same view model as PaymentWebViewClient reads it. */
    val urlProcessor: UrlProcessor get() = viewModel()

    /**
     * Only registerNetworkCallback sets this field, and unregisterNetworkCallback checks
     * isInitialized before reading it.
     */
    lateinit var networkCallback: TdsNetworkCallback

    public override fun createBinding(): ViewBinding {
        val inflater = layoutInflater
        val root = inflater.inflate(R.layout.spay_fragment_tds_binding, null, false)
        // id always holds the view being looked up, so a null result makes the error at the end
        // name that view, and the later lookups are skipped.
        var id = R.id.spay_tds_binding_loading
        val childProgress = ViewBindings.findChildViewById<ProgressBar>(root, id)
        if (childProgress != null) {
            id = R.id.spay_tds_binding_web_view
            val childWebview = ViewBindings.findChildViewById<WebView>(root, id)
            if (childWebview != null) {
                id = R.id.spay_tds_binding_cancel
                val childCancel = ViewBindings.findChildViewById<SPayMaterialButton>(root, id)
                if (childCancel != null) {
                    return TdsBindingViewBinding(root as ConstraintLayout, childProgress, childWebview, childCancel)
                }
            }
        }
        val missingId = root.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    public override fun injectDependencies() {
    }

    public override fun setupListeners() {
        // Throws BindingNotInitializedException while viewBinding is still null, so this must run
        // after the binding exists.
        val binding = (viewBinding ?: throw BindingNotInitializedException) as TdsBindingViewBinding
        val webView = binding.spayTdsBindingWebView
        val settings = webView.getSettings()
        settings.setJavaScriptEnabled(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true)
        webView.setHorizontalScrollBarEnabled(false)
        webView.setVerticalScrollBarEnabled(false)
        val binding2 = (this.viewBinding ?: throw BindingNotInitializedException) as TdsBindingViewBinding
        // A click on the cancel button becomes a WebViewBackClick event on the view model, sent
        // through onCancelClick.
        binding2.spayTdsBindingCancel.setOnClickListener { v ->
            onCancelClick(this@TdsFragment, v)
        }
    }

    public fun loadUrl(url: String) {
        // Any SdkEnvironment.type other than 1 selects the test domain.
        val redirectDomain = if (SdkEnvironment.type == 1) "checkout.example" else "test.checkout.example"

        // The suffix starts with &, so url should already carry a query. A url ending in ?a=b
        // comes out ending in ?a=b&returnDomain= followed by the chosen domain.
        val redirectUrl =
            """$url&returnDomain=$redirectDomain"""

        SdkLogger.log(2, "loadUrl $redirectUrl", "TDsBinding")

        val binding = (viewBinding ?: throw BindingNotInitializedException) as TdsBindingViewBinding
        // The web view is made invisible and the loading bar visible before the new page starts
        // loading.
        binding.spayTdsBindingWebView.setVisibility(4)
        binding.spayTdsBindingLoading.setVisibility(0)
        // The client is set before loadUrl so the first page load already goes through
        // PaymentWebViewClient.
        binding.spayTdsBindingWebView.setWebViewClient(
            PaymentWebViewClient(this, EmptyUriLauncher(this)),
        )
        binding.spayTdsBindingWebView.loadUrl(redirectUrl)
    }

    public override fun observeState() {
        // filterNotNull drops null states, so the coroutine launched below only ever receives
        // non-null UI states.
        val state = (viewModel() as WebViewViewModel).uiState.filterNotNull()

        val lifecycleState = Lifecycle.State.CREATED
        // StateCollectCoroutine gets the CREATED state and runs in the fragment's lifecycleScope,
        // which is cancelled when the fragment is destroyed.
        lifecycleScope.launch(block = StateCollectCoroutine(this, lifecycleState, state, null, this))
    }

    public override fun onStart() {
        super.onStart()
        (viewModel() as WebViewViewModel).onEvent(WebViewAppeared)
    }

    /**
     * The disappeared event is sent before super.onStop, while the fragment is still started.
     */
    public override fun onStop() {
        (viewModel() as WebViewViewModel).onEvent(WebViewDisappeared)
        super.onStop()
    }

    public override fun onResume() {
        super.onResume()
        // Launched after super.onResume in lifecycleScope rather than a resume-bound scope, so
        // onPause does not cancel it.
        lifecycleScope.launch(block = OnResumeCoroutine(this, null))
    }

    public override fun onPause() {
        super.onPause()
        lifecycleScope.launch(block = OnPauseCoroutine(this, null))
    }

    fun registerNetworkCallback(ej: TdsFragment) {
        // Each call stores a new callback, so the field always refers to the one passed in the
        // most recent request.
        ej.networkCallback = TdsNetworkCallback(ej)
        var builder = NetworkRequest.Builder()
        // Adding several transport types lets the request match a network on any one of them, as
        // long as it has capability 12.
        builder.addCapability(12)
        builder.addTransportType(1)
        builder.addTransportType(0)
        builder.addTransportType(2)
        val request = builder.build()
        val service =
            ContextCompat.getSystemService(ej.requireContext(), ConnectivityManager::class.java)
        val manager = service as ConnectivityManager
        manager.requestNetwork(request, ej.networkCallback)
    }

    fun unregisterNetworkCallback(ej: TdsFragment) {
        // Returns early if no callback was ever registered, which avoids the exception thrown on
        // reading an unset lateinit field.
        if (!ej::networkCallback.isInitialized) {
            return
        }
        val service =
            ContextCompat.getSystemService(ej.requireContext(), ConnectivityManager::class.java)
        val manager = service as ConnectivityManager
        manager.unregisterNetworkCallback(ej.networkCallback)
    }

    private fun onCancelClick(ej: TdsFragment, view: View) {
        (ej.viewModel() as WebViewViewModel).onEvent(WebViewBackClick)
    }

    companion object {

        @JvmField
        val ZERO_VALUE: Int = 0
    }
}
