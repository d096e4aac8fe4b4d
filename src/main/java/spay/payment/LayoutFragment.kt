/*
 * A fragment whose view is a FrameLayout inflated from the container layout, with no parent
 * attached; the binding built around that root is not stored.
 */
package spay.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import ru.evtatia.sdk.kassa.payments.R

class LayoutFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the fragment's own layoutInflater, not the inflater argument.
        val rootView = layoutInflater.inflate(R.layout.spay_fragment_container, null, false)
            ?: throw NullPointerException("rootView")
        val root = rootView as FrameLayout
        SpayFragmentContainerBinding(root)
        return root
    }
}
