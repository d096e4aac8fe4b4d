package spay.sdk.domain.model

/**
 * Paying in parts: the order screen loads a BNPL plan with the cards.
 */
sealed class BnplMethod : PayStrategy() {
    object FourPartPayment : BnplMethod()
    object SixPartPayment : BnplMethod()
}
