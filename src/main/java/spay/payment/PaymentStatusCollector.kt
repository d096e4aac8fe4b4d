/*
 * Shows the latest OTP error on the OTP screen. Null hides the message text. An error shows its
 * mapped text, marks the OTP view as failed and clears every cell.
 */
package spay.payment

import android.content.Context
import android.view.View

import kotlinx.coroutines.flow.FlowCollector

class PaymentStatusCollector(
    val viewHolder: OtpBinding,
    val context: Context
) : FlowCollector<OtpErrorMessage?> {

    override suspend fun emit(value: OtpErrorMessage?) {
        viewHolder.apply {
            // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift.
            textView.visibility = if (value == null) View.INVISIBLE else View.VISIBLE
            textView.text = value?.let { ErrorTextMapper.toText(it, context) }

            value?.let {
                otpView.hasError = true

                val cells = otpView.cells
                if (cells != null) {
                    // Each cell must be a PendingTimestamp. hasError is already true here, so each
                    // blanked cell animates.
                    for (index in cells.indices) {
                        (cells[index] as PendingTimestamp).bind(
                            value = "",
                            animate = otpView.hasError
                        )
                        (cells[index] as PendingTimestamp).viewState = -1
                    }
                }
            }
        }
    }
}
