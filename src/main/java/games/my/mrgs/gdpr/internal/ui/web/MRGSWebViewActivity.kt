/*
 * Shows a web page in a WebView inside an activity with a toolbar. The start method launches it
 * and passes the title and URL as intent extras. onCreate checks the URL and closes the activity
 * at once if it is missing, then configures the WebView and shows a loader. The client hides the
 * loader 250 ms after a page finishes loading. Both the Back key and the toolbar's up arrow step
 * back through the WebView history before leaving the activity.
 */
package games.my.mrgs.gdpr.internal.ui.web

import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import android.graphics.Color
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import games.my.mrgs.gdpr.R
import games.my.mrgs.gdpr.internal.utils.hide
import games.my.mrgs.gdpr.internal.utils.show

class MRGSWebViewActivity : AppCompatActivity(R.layout.mrgs_web_view) {

    private lateinit var loaderView: ProgressBar
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the window is set up before the layout given to the
        // constructor is inflated. The system bars get a dark scrim at about half opacity (alpha
        // 0x80).
        enableEdgeToEdge(SystemBarStyle.dark(Color.argb(0x80, 0x1b, 0x1b, 0x1b)))
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra(Keys.URL)
        // Without a URL nothing is loaded and the activity closes.
        if (url.isNullOrEmpty()) {
            Log.d("MRGSWebViewActivity", "url cannot be null or empty")
            finish()
            return
        }
        // A missing title becomes an empty string.
        setupToolbar(intent.getStringExtra(Keys.TITLE).orEmpty())

        loaderView = findViewById(R.id.mrgs_loader)
        webView = findViewById(R.id.mrgs_web_view)
        configureWebView(webView)

        loaderView.show()
        webView.loadUrl(url)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Routing Up through onBackPressed makes the toolbar arrow step through web history just
        // as the Back key does.
        onBackPressed()

        return true
    }

    private fun setupToolbar(title: String) {
        setTitle(title)
        val toolbar: Toolbar? = findViewById(R.id.mrgs_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
    }

    @Suppress("DEPRECATION")
    private fun configureWebView(webView: WebView) {
        webView.webViewClient = GdprWebViewClient()
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        // Scripts and DOM storage are enabled for pages that need JavaScript or local storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // A minimum font size of 1 keeps the WebView from enlarging small text.
        webView.settings.minimumFontSize = 1
        webView.settings.minimumLogicalFontSize = 1

        webView.settings.safeBrowsingEnabled = false
    }

    private fun hideLoader() {
        try {
            // If hiding fails, the error is logged and not thrown out of the delayed callback.
            loaderView.hide()
        } catch (e: Exception) {
            Log.e("MRGSWebViewActivity", "Hide loader failed: ${e.message}", e)
        }
    }

    private inner class GdprWebViewClient : WebViewClient() {
        /**
         * The handler is bound to the main looper, so the delayed hide runs on the UI thread.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The hide runs 250 ms after each finished page, not at the moment loading ends.
            handler.postDelayed({ this@MRGSWebViewActivity.hideLoader() }, 250)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Log.e("MRGSWebViewActivity", "MRGSGDPRWebViewClient#onReceivedSslError: $error")
            // SSL errors are handled by the platform's default behaviour.
            super.onReceivedSslError(view, handler, error)
        }
    }

    companion object {
        /**
         * A null title is passed through as is and shows as an empty title.
         */
        fun start(context: Context, title: String?, url: String) {
            val intent = Intent(context, MRGSWebViewActivity::class.java)
            intent.putExtra(Keys.TITLE, title)
            intent.putExtra(Keys.URL, url)

            context.startActivity(intent)
        }

        private object Keys {
            const val TITLE = "title"
            const val URL = "url"
        }
    }
}
