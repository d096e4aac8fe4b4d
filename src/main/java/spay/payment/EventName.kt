package spay.payment

/**
 * Base type of BindingEvent, CardEvent, PaymentMethodsEvent.
 */
interface EventName {
    fun getName(): String
}
