/*
 * Presenter subclass that holds the SPayDataContract it is given.
 */
package spay.payment

internal class SetSPayData(val sPayDataContract: SPayDataContract) : BasePaymentPresenter()
