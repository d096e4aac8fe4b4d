package spay.payment

/**
 * A metric the SDK tracks: its event, its category and a free-text parameter; a screen's event also
 * names its view, where it came from and an error.
 */
data class ViewEvent(
    val event: AnalyticsEvent,
    val category: MetricCategory? = null,
    val params: String? = null,
    val viewState: ViewType? = null,
    val eventType: ActionSource? = null,
    val error: String? = null,
)

/** The metric events the redirect screen and the pay call track. */
enum class MetricEvent : AnalyticsEvent {
    MACPay,
    LC_STATUS_REDIRECT_VIEW_APPEARED,
    LC_STATUS_SUCCESS_VIEW_APPEARED,
    TOUCH_CANCEL,
    TOUCH_ISSUE_CARD,
    LC_NO_ACTIVE_CARDS_VIEW_APPEARED,
    LC_NO_ACTIVE_CARDS_VIEW_DISAPPEARED,
    TOUCH_REDIRECT_BANK_BUTTON,
    ;

    override fun getEventName() = name
}

enum class MetricCategory { MAC }

/** The view an analytics event belongs to. */
enum class ViewType { PAY_VIEW, MERCHANT_VIEW, NO_ACTIVE_CARDS_VIEW, BNPL_PARTS_VIEW, WEB_VIEW }
typealias EmptyBuffer = ViewType

/** Where an analytics event comes from: LC, the screen's lifecycle (LCStart, LCEnd: shown, hidden); SC, the SDK's checks; TOUCH, a tap. */
enum class ActionSource { LC, SC, LCStart, LCEnd, TOUCH }
