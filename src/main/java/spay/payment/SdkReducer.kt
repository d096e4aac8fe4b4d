package spay.payment

/**
 * The SDK's state reducer, handed from the DI graph to the view models and use cases.
 */
interface SdkReducer
