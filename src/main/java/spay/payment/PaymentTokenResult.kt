/*
 * BnplOutcome carrying a PaymentTokenStatus. equals and hashCode use only that status, so two
 * results with equal statuses count as the same value.
 */
package spay.payment

class PaymentTokenResult(
    val paymentTokenStatus: PaymentTokenStatus
) : BnplOutcome() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentTokenResult) return false

        return paymentTokenStatus == other.paymentTokenStatus
    }

    override fun hashCode(): Int {
        return paymentTokenStatus.hashCode()
    }

    override fun toString(): String {
        return "PaymentTokenResult(paymentTokenStatus=$paymentTokenStatus)"
    }
}
