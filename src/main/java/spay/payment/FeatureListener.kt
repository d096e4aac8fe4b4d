package spay.payment

/**
 * Listener of a feature handler (HelperCreditCardFeatureHandlerApi.setListener).
 */
interface FeatureListener
