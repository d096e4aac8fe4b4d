/*
 * SdkAction carrying a FraudMonReviewState. Equality and hash code depend on that state alone, so
 * instances with equal states are interchangeable as keys or flow values.
 */
package spay.payment

class FraudMonCheckResult2(
    val fraudMonReviewState: FraudMonReviewState
) : SdkAction() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FraudMonCheckResult2) return false

        return fraudMonReviewState == other.fraudMonReviewState
    }

    override fun hashCode(): Int {
        return fraudMonReviewState.hashCode()
    }

    override fun toString(): String {
        return "HandleFraudMonCheckResult(fraudMonReviewState=$fraudMonReviewState)"
    }
}
