/*
 * Turns clicks into a ClickAction dispatched to the payment methods screen's reducer, dropping any
 * click that comes within 400 ms of the last accepted one.
 */
package spay.payment

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

internal class DebouncedClickListener3(
    private val lastClickTime: Ref.LongRef,
    private val listener: SPayPaymentMethodsScreen
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The window is measured against the time in the LongRef, which every holder of the same
        // ref shares; clicks at 1000 ms and 1300 ms keep only the first.
        if (SystemClock.elapsedRealtime() - lastClickTime.element < 400L) return
        lastClickTime.element = SystemClock.elapsedRealtime()
        (listener.viewModel().sPaySdkReducer as SdkReducerImpl)
            .dispatch(PaymentContext.ClickAction)
    }
}
