package spay.payment

/**
 * Base type of BindingSubscriber.
 */
interface Subscriber
