/*
 * Moves focus to the OTP input and shows the keyboard whenever the collected flag is true; false
 * and null are ignored.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

internal class OtpFocusCollector(private val binding: OtpBinding) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        if (value == true) {
            binding.otpView.run {
                inputView?.let { view ->
                    view.requestFocus()
                    showDelayedKeyboard(view)
                }
            }
        }
    }
}
