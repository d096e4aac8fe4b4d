package spay.payment

/**
 * Base type of CloseSdkEvent.
 */
interface AnalyticsEvent {
    fun getEventName(): String
}
