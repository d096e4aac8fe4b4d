/*
 * Click listener that sends TokenizeButtonTapped to the fragment's SDK event handler on every tap
 * and ignores the view.
 */
package spay.payment

import android.view.View

class ButtonClickHandler(private val fragment: SPayFragment2) : Function1<View, Unit> {

    override fun invoke(it: View) {
        fragment.sdkFactory().handleEvent(TokenizeButtonTapped)
    }
}
