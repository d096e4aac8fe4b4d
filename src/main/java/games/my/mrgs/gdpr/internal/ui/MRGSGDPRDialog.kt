/*
 * Shows consent content in a full-screen WebView dialog and leaves every decision to a presenter.
 * The companion's show packs the show options and result receiver into the fragment arguments.
 * onCreate reads them back and builds the presenter, which then drives the view through
 * onShowContent, hideLoader and closeDialog. The layout is a frame holding an invisible WebView
 * under a centred progress bar. The presenter exists only from onCreate until onDestroyView, so
 * the many presenter!! calls fail outside that window.
 */
package games.my.mrgs.gdpr.internal.ui

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.MainThread
import androidx.annotation.RestrictTo

import games.my.mrgs.gdpr.R
import games.my.mrgs.gdpr.internal.ShowOptions
import games.my.mrgs.gdpr.internal.utils.applyFullScreenMode
import games.my.mrgs.gdpr.internal.utils.hide
import games.my.mrgs.gdpr.internal.utils.show

/**
 * These argument keys are written by show and read back in onCreate, so both sides must use the
 * same constants.
 */
private const val EXTRA_RECEIVER = "receiver"
private const val EXTRA_SHOW_OPTIONS = "show_options"

@RestrictTo(RestrictTo.Scope.LIBRARY)
class MRGSGDPRDialog : DialogFragment(), Contract.View {

    companion object {
        internal fun show(activity: Activity, showOptions: ShowOptions, receiver: ResultReceiver) {
            MRGSGDPRDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_RECEIVER, receiver)
                    putParcelable(EXTRA_SHOW_OPTIONS, showOptions)
                }
            }.show(activity.fragmentManager, "MRGSGDPR")
        }
    }

    /**
     * The handler is bound to the main looper, so the delayed swap in hideLoader runs on the UI
     * thread whichever thread calls it.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var presenter: Contract.Presenter? = null

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("MRGSGDPR", "MRGSGDPRDialog#onCreate")

        // arguments!! throws if the fragment was not created through show, and a missing entry
        // raises IllegalArgumentException.
        val options = arguments!!.getParcelable<ShowOptions>(EXTRA_SHOW_OPTIONS)
                ?: throw IllegalArgumentException("Required value was null.")

        val receiver = arguments!!.getParcelable<ResultReceiver>(EXTRA_RECEIVER)
                ?: throw IllegalArgumentException("Required value was null.")

        presenter = GdprPresenter(this, options, receiver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses go to the presenter instead of dismissing the dialog directly.
        return object : Dialog(activity!!, R.style.GDPRTheme) {
            override fun onBackPressed() {
                presenter!!.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).apply {
            setBackgroundColor(presenter!!.backgroundColor)

            // Full-screen mode is applied again on every window focus change, because the system
            // bars can come back while focus is elsewhere.
            viewTreeObserver.addOnWindowFocusChangeListener { applyFullScreenMode() }

            webView = WebView(context).apply {
                // The WebView stays hidden behind the spinner until hideLoader swaps their
                // visibility.
                visibility = View.INVISIBLE
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                isVerticalScrollBarEnabled = true
                isHorizontalScrollBarEnabled = false
                // Page navigation callbacks are routed to the presenter through this processor.
                webViewClient = GdprWebViewProcessor(presenter!!)
                webChromeClient = WebViewLogger("MRGSGDPR")
                settings.apply {
                    javaScriptEnabled = true
                    domStorageEnabled = true
                    minimumFontSize = 1
                    minimumLogicalFontSize = 1
                    setSafeBrowsingEnabled(false)
                }
            }
            addView(webView)

            progressBar = ProgressBar(context).apply {
                visibility = View.VISIBLE
                layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).also {
                    it.gravity = Gravity.CENTER
                }
            }
            addView(progressBar)
        }
    }

    // State is intentionally not saved.
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onShowContent(content: String, mimeType: String, encoding: String) {
        // No base URL or history URL is given, so the content is loaded straight from the string.
        webView.loadDataWithBaseURL(null, content, mimeType, encoding, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Loading starts only once the view exists, because onShowContent writes to the lateinit
        // webView.
        presenter!!.loadContent(activity!!)
    }

    override fun onDestroyView() {
        // The presenter is detached before the reference is cleared; later presenter!! calls, such
        // as a back press, would throw.
        presenter?.onDetach()
        presenter = null
        super.onDestroyView()
    }

    @MainThread
    override fun closeDialog() {
        webView.stopLoading()
        if (dialog == null) {
            showsDialog = false
        }
        // Dismissing while allowing state loss lets the dialog close even after the activity has
        // saved its state.
        dismissAllowingStateLoss()
    }

    override fun hideLoader() {
        // After a 50 ms delay on the main thread, the spinner is hidden and the WebView shown.
        handler.postDelayed({
            progressBar.hide()
            webView.show()
        }, 50)
    }
}
