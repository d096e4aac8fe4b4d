/*
 * Turns a dialog result into two booleans for subclasses: the result code decides acceptance, and
 * a bundle extra decides advertising.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver

/**
 * Bound to the main looper, so onReceiveResult, and with it onDialogResult, runs on the main
 * thread.
 */
internal abstract class GDPRDialogResultReceiver :
    ResultReceiver(
        Handler(Looper.getMainLooper())
    ) {

    companion object {
        const val EXTRA_ADVERTISING = "ADVERTISING_ACCEPT_RESULT"
    }

    abstract fun onDialogResult(isAccepted: Boolean, withAdvertising: Boolean)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val isAccepted = resultCode == Activity.RESULT_OK
        // A null bundle or missing key yields false, so RESULT_CANCELED with no data gives (false,
        // false).
        val withAdvertising = resultData?.getBoolean(EXTRA_ADVERTISING) ?: false
        onDialogResult(isAccepted, withAdvertising)
    }
}
