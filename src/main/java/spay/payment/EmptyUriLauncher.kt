package spay.payment

import android.net.Uri

class EmptyUriLauncher(private val host: TdsFragment) : () -> Unit {
    /**
     * syncJob must be a WebViewViewModel or the cast throws; opens Uri.EMPTY.
     */
    override fun invoke() {
        (host.syncJob as WebViewViewModel).launch(OpenUri(Uri.EMPTY))
    }
}
