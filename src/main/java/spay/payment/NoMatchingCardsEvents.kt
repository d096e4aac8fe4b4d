package spay.payment

/** What the "no matching cards" promo banner hands its view model. */
interface NoMatchingCardsHelperEvent

/** The buyer leaves the banner. */
object CancelCommand : NoMatchingCardsHelperEvent
typealias ScreenBackCommand = CancelCommand

/** The banner is done: the SDK's store gets it. */
object CloseScreen

/** The banner's offer: a debit card where the merchant supports that helper. */
enum class HelperCardState(val description: String) {
    DEBIT_CARD("Issue a debit card to pay for this order"),
    ERROR("No card can pay for this order"),
}

/** A value that the view model hands its screen once. */
class Event<out T>(val content: T)
