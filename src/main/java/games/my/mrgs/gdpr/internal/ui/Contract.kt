/*
 * Defines the GDPR dialog's two sides: a view that shows HTML, hides its loader and closes, and a
 * presenter that also receives web view events.
 */
package games.my.mrgs.gdpr.internal.ui

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal interface Contract {

    interface View {
        fun onShowContent(content: String, mimeType: String, encoding: String)
        fun hideLoader()
        fun getActivity(): Activity?

        @MainThread
        fun closeDialog()
    }

    interface Presenter : GdprWebViewProcessor.OnProcessorListener {
        val backgroundColor: Int
        fun loadContent(context: Context)
        fun onBackPressed()
        fun onDetach()
    }
}
