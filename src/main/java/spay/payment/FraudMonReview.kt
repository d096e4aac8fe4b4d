/*
 * Wraps a single FraudCheckHolder as a BnplOutcome, so its equality, hash and string form depend
 * only on that holder.
 */
package spay.payment

data class FraudMonReview(val fraudMonResultMode: FraudCheckHolder) : BnplOutcome() {

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other is FraudMonReview -> {
                return fraudMonResultMode == other.fraudMonResultMode
            }

            else -> return false
        }
    }

    override fun hashCode(): Int {
        // The hash is the holder's own hash, which stays consistent with equals because equals
        // compares only that field.
        return fraudMonResultMode.hashCode()
    }

    override fun toString(): String {
        val builder = StringBuilder("FraudMonReview(fraudMonResultMode=")
        builder.append(fraudMonResultMode)
        builder.append(')')
        return builder.toString()
    }
}
