package spay.payment

/** A metric the SDK tracks: its event, its category and a free-text parameter. */
data class ViewEvent(
    val event: AnalyticsEvent,
    val category: MetricCategory? = null,
    val params: String? = null,
)

/** The metric events the redirect screen and the pay call track. */
enum class MetricEvent : AnalyticsEvent {
    MACPay,
    LC_STATUS_REDIRECT_VIEW_APPEARED,
    TOUCH_REDIRECT_BANK_BUTTON,
    ;

    override fun getEventName() = name
}

enum class MetricCategory { MAC }
