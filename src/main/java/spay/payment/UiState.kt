package spay.payment

/**
 * Base type of DefaultSdkEvent, DefaultSdkListener.
 */
interface UiState
