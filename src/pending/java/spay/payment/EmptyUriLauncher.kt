package spay.payment

import android.net.Uri

class EmptyUriLauncher(private val host: TdsFragment) : () -> Unit {
    /**
     * syncJob must be a SyncJob2 or the cast throws; opens Uri.EMPTY.
     */
    override fun invoke() {
        (host.syncJob as SyncJob2).launch(OpenUri(Uri.EMPTY))
    }
}
