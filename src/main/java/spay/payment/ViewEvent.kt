package spay.payment

/** An analytics event of a screen: its name, the view it happened on and where it came from. */
data class ViewEvent(
    val eventName: AnalyticsEvent,
    val viewState: ViewType? = null,
    val eventType: ActionSource? = null,
    val error: String? = null,
)

/** The view an analytics event belongs to. */
enum class ViewType { PAY_VIEW, MERCHANT_VIEW }
typealias EmptyBuffer = ViewType

/** Where an analytics event comes from: LC, the screen's lifecycle; SC, the SDK's checks. */
enum class ActionSource { LC, SC }
