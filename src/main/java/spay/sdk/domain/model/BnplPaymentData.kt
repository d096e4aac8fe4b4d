package spay.sdk.domain.model

/**
 * The BNPL merchant's key and login, set when the buyer chooses to pay in parts; the payment order
 * is then created with them.
 */
data class BnplPaymentData(val apiKey: String, val merchantLogin: String?) {
    companion object {
        @Volatile
        private var current: BnplPaymentData? = null

        fun setBnplPaymentData(data: BnplPaymentData?) {
            current = data
        }

        fun getBnplPaymentData(): BnplPaymentData = checkNotNull(current) { "no BNPL payment data" }
    }
}
