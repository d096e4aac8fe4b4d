/*
 * Reads the HTML asset named in ShowOptions, fills it through HtmlPageBuilder and hands it to the
 * view. Web view callbacks then drive the outcome. Acceptance, back press, load failure and page
 * error all pass through onAgreementAccepted, which delivers a single result to the ResultReceiver
 * and closes the view on the main thread.
 */
package games.my.mrgs.gdpr.internal.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import androidx.annotation.RestrictTo
import games.my.mrgs.gdpr.internal.HtmlPageBuilder
import games.my.mrgs.gdpr.internal.ShowOptions
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import java.util.concurrent.atomic.AtomicBoolean

private const val DEFAULT_ENCODING = "utf-8"
private const val DEFAULT_MIME_TYPE = "text/html"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprPresenter(
    view: Contract.View?,
    private val showOptions: ShowOptions,
    private val resultReceiver: ResultReceiver
) : Contract.Presenter {
    /**
     * Kept mutable and nullable so onDetach can drop it; each use goes through ?., so UI calls
     * after detach do nothing.
     */
    private var view: Contract.View? = view
    /**
     * Ensures only the first outcome is delivered; later accept or cancel calls are ignored.
     */
    private var isDialogDismissed = AtomicBoolean(false)
    private val handler: Handler = Handler(Looper.getMainLooper())

    override val backgroundColor: Int
        get() = showOptions.backgroundColor

    override fun loadContent(context: Context) {
        try {
            // use closes the asset stream even when reading or building throws.
            val contents = context.assets.open(showOptions.fileName).use {
                val html = it.bufferedReader().readText()
                // An empty asset throws IllegalStateException, which the catch below turns into a
                // cancelled result.
                check(html.isNotEmpty()) { "html is empty" }
                HtmlPageBuilder(
                    showOptions.projectId,
                    showOptions.publisher,
                    html,
                    showOptions.host,
                    showOptions.localization
                ).buildHtml()
            }
            view?.onShowContent(contents, DEFAULT_MIME_TYPE, DEFAULT_ENCODING)
        } catch (e: Exception) {
            Log.e("MRGSGDPR", "Couldn't read html file from assets: ${showOptions.fileName}", e)
            // Any load failure is reported as declined and closes the dialog, rather than leaving
            // an empty one open.
            onAgreementAccepted(false)
        }
    }

    override fun onAgreementAccepted(isAccepted: Boolean, withAdvertising: Boolean) {
        // compareAndSet lets exactly one caller win across threads; for example, onReceivedError
        // followed by a delayed acceptance sends only the cancel.
        if (isDialogDismissed.compareAndSet(false, true)) {
            // Posting to the main looper meets closeDialog's MainThread requirement, and the
            // result is sent before the view closes.
            handler.post {
                val resultCode = if (isAccepted) Activity.RESULT_OK else Activity.RESULT_CANCELED
                val bundle = Bundle().apply {
                    // withAdvertising defaults to false, so every cancellation reports false here.
                    putBoolean("ADVERTISING_ACCEPT_RESULT", withAdvertising)
                }
                resultReceiver.send(resultCode, bundle)
                view?.closeDialog()
            }
        }
    }

    override fun onBackPressed() {
        onAgreementAccepted(false)
    }

    override fun onDetach() {
        view = null
    }

    override fun onOpenExternalLink(link: String): Boolean {
        Log.d("MRGSGDPR", "MRGSGDPRDialog - Opening external URL - $link")
        // With no view or activity, nothing opens, but true is still returned, so the web view
        // does not load the link itself.
        view?.getActivity()?.let { activity ->
            if (showOptions.isExternalLinksInWebViewAllowed) {
                MRGSWebViewActivity.start(activity, "GDPR", link)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                // Falls back to the in-app web view when no installed app resolves ACTION_VIEW for
                // the link.
                if (intent.resolveActivity(activity.packageManager) == null) {
                    MRGSWebViewActivity.start(activity, "GDPR", link)
                } else {
                    activity.startActivity(intent)
                }
            }
        }
        return true
    }

    override fun onPageFinished() {
        view?.hideLoader()
    }
}
