package spay.payment

import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool
import spay.sdk.domain.model.response.spasibo.SpasiboBonusesResponseBody

// The bonus overview's states (PaymentViewModel) and the steps that make them.

/** The buyer's Spasibo bonuses for the order, the order's amount and whether they pay with bonuses. */
data class StateData(val bonuses: Long, val orderAmount: String, val payWithBonuses: Boolean)

/** Whether the helper scenario lets the buyer pay from the overview. */
data class HelperStateData(val canPay: Boolean)

/** Whether paying with bonuses is on (its flags are reset when no bonuses can be spent). */
data class FeatureFlagState(val bonusesPayment: Boolean)

/** The overview's action card was clicked. */
object ActionCardClick : SdkEvent()

object ScreenAppearedEvent : SdkEvent()

/** The loaded bonuses, the cards and the pay strategy as the overview shows them. */
class DataTransformLambda(
    private val sPayDataContract: SPayDataContract,
    private val helperManager: HelperManager,
    private val sPaySdkConfigRepository: SdkConfigRepository,
    private val sPayStorage: SPayStorage,
) : suspend (SpasiboBonusesResponseBody, List<Tool>?, PayStrategy) -> StateData? {
    override suspend fun invoke(bonuses: SpasiboBonusesResponseBody, cards: List<Tool>?, strategy: PayStrategy): StateData? {
        val points = bonuses.loyaltyAppInfo?.maxPointsAmount ?: return null
        val amount = (sPayDataContract as SPayDataContractImpl).orderScreenData?.listCardsData?.orderInfo?.orderAmount
        val order = amount?.let { "%d.%02d %s".format(it.amount / 100, it.amount % 100, it.currency ?: "").trim() } ?: ""
        return StateData(points, order, strategy == PayStrategy.PayWithBonuses)
    }
}

/** The helper's state for the loaded cards. */
class HelperFlowLambda(private val helperManager: HelperManager) : suspend (List<Tool>) -> HelperStateData {
    override suspend fun invoke(cards: List<Tool>): HelperStateData =
        HelperStateData(cards.isNotEmpty() && helperManager.getHelperScenario(null) == DefaultCardState.INSTANCE)
}

/** Paying with bonuses is on while the order has bonuses, loaded without error, and its flags aren't reset. */
class FeatureFlagLambda(private val featuresHandler: RemoteFlagsHolder) :
    suspend (Outcome, PayStrategy, SpasiboBonusesResponseBody?) -> FeatureFlagState {
    override suspend fun invoke(outcome: Outcome, strategy: PayStrategy, bonuses: SpasiboBonusesResponseBody?): FeatureFlagState {
        val flags = featuresHandler.defaultFlags[PaymentMethodType2.S_BONUSES_PAYMENT] as? SelectionFlags
        val enabled = flags?.isEnabled(BonusType.ONE_OF) ?: true
        return FeatureFlagState(enabled && !outcome.isError && bonuses != null && strategy == PayStrategy.PayWithBonuses)
    }
}
