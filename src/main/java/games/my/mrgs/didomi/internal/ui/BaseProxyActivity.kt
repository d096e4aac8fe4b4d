/*
 * Keeps a subclass's Didomi event listener registered from onCreate until closeActivity or
 * onDestroy, whichever comes first; back presses do nothing.
 */
package games.my.mrgs.didomi.internal.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.EventListener

internal abstract class BaseProxyActivity : AppCompatActivity() {

    abstract var didomiListener: EventListener?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the subclass has not set didomiListener by this point.
        Didomi.getInstance().addEventListener(didomiListener!!)
    }

    override fun onDestroy() {
        super.onDestroy()

        releaseListener()
    }

    private fun releaseListener() {
        didomiListener?.let {
            Didomi.getInstance().removeEventListener(it)
        }
        // Clearing the field lets onDestroy after closeActivity skip a second removal.
        didomiListener = null
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back navigation is disabled
    }

    fun closeActivity() {
        // Repeated calls while finishing do nothing.
        if (!isFinishing) {
            releaseListener()
            finish()
        }
    }
}
