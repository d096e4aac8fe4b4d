package spay.payment

import spay.sdk.domain.model.response.ErrorEntity
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

// The order screen's states, written from the use cases that emit them and the interactor that
// tells them apart.

/** A state that one gateway call of the order screen ended in. */
abstract class ResultState : BnplOutcome()

/** The cards loaded (the card-list use case names it CardsLoadedState). */
data class ListCardsOutcomeSuccess(val result: ListOfCardsResponseBody) : ResultState()
typealias CardsLoadedState = ListCardsOutcomeSuccess

/** The cards are being loaded and none are cached. */
data class PendingState(val payload: CardsPending) : ResultState()
class CardsPending

data class ApiErrorState(val error: ErrorEntity.ApiError) : ResultState()
class NoInternetState(val retry: suspend () -> Unit) : ResultState()
class TimeoutState : ResultState()
data class MessageErrorState(val message: String) : ResultState()

data class BnplOutcomeSuccess(val result: PaymentPlanBnplResponseBody) : BnplOutcome()
data class SpasiboOutcomeSuccess(val result: SpasiboBonusesResponseBody) : BnplOutcome()

/** The bonuses are being loaded; none can be spent on this order. */
data class LoadingOutcome(val payload: BonusesLoading) : BnplOutcome()
class BonusesLoading
object BonusesUnavailable : BnplOutcome()

/** The order screen shows its data; with a parts-only strategy, the BNPL plan alone. */
data class OrderScreenLoadingState(val screen: DefaultOrderScreen) : BnplOutcome()
object DefaultOrderScreen
object PartsOnlyState : BnplOutcome()
object ToolsMismatchError : BnplOutcome()

/** What a helper scenario ends the order screen with. */
data class ScenarioOutcome(val state: Any) : BnplOutcome()
object StopState
object FinishState
data class ErrorMessage(val message: String)
data class WarningMessage(val message: String)

/** Helper scenarios besides [DefaultCardState]. */
object UnknownScenario : CardStateBase()
object SkipScenario : CardStateBase()
data class ErrorScenario(val message: String) : CardStateBase()
data class WarningScenario(val message: String) : CardStateBase()

/** A failed call offered again: running [retry] repeats it. */
class RetryAction(val retry: suspend () -> Unit) : BaseCheckResult()
data class ExceptionEvent(val message: String) : BaseCheckResult()
object PendingEvent : BnplOutcome()
object CancelledEvent : BnplOutcome()
