/*
 * Turns each emitted BNPL payment plan into button data for the downstream collector. On the way
 * it updates the view model's bonus text, payment rows and loading state, and the scenario's
 * payment amount. A plan with no active session and BNPL enabled by the user shows the installment
 * schedule with an enabled button. The same plan without that user activation shows the full order
 * amount with a disabled button. Anything else reports unavailability and shows either a binding
 * prompt or the order amount. Each branch sends an analytics event first, and the resulting data
 * is emitted after the branch finishes.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.l_2
import spay.sdk.domain.model.BnplMethod
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.view.BnplButtonCompositeView

internal class BnplPaymentFlowCollector constructor(
    private val downstream: FlowCollector<BnplButtonData>,
    private val viewModel: BnplViewModel,
    private val sPayData: SPayDataContract,
    private val configHolder: SdkConfigRepository,
) : FlowCollector<Any?> {

    @Suppress("ComplexMethod")
    override suspend fun emit(value: Any?) {
        // A null value leads to the last branch; a non-null value of another type throws
        // ClassCastException. Currency becomes empty when any link of the chain is missing.
        val paymentInfo = value as PaymentPlanBnplResponseBody?
        val listOfCards = viewModel.listOfCards.value as ListOfCardsResponseBody?
        val currency = listOfCards?.orderInfo?.orderAmount?.currency.orEmpty()

        // The first two branches need both count and payments to be non-null and no active
        // session, and they differ only in the BY_USER check. Any other case, including an active
        // session, falls to the last branch.
        val data: BnplButtonData = when {
            // BNPL enabled by the user
            paymentInfo?.graphBnpl?.count != null
                && paymentInfo.graphBnpl.payments != null
                && FeatureChecker.check(viewModel.featureFlags, PaymentMethodType.BNPL, ActivationType.BY_USER)
                && !viewModel.sessionState.isSessionActive() -> {
                viewModel.eventSink.send(
                    ViewEvent(
                        eventName = CellInfoRecord.LC_PAY_BNPL_AVAILABLE,
                        viewType = ViewType.PAY_VIEW,
                        actionSource = ActionSource.LC
                    )
                )

                viewModel.bonusText.value = TextResource(l_2.s0, emptyList())

                // Uses the first installment as the payment amount, so an empty payments list
                // throws IndexOutOfBoundsException.
                val amountWithoutBonuses = paymentInfo.graphBnpl.payments[0].amount
                (sPayData as SdkScenarioState).paymentAmount.value = amountWithoutBonuses

                // The total is the sum of all installments; for example, four payments of 2500
                // give 10000 before formatting.
                val totalAmount = AmountFormatter.format(paymentInfo.graphBnpl.payments.sumOf { it.amount })
                viewModel.paymentRows.value = paymentInfo.graphBnpl.payments.mapIndexed { index, payment ->
                    val value = AmountFormatter.withCurrency(payment.amount, currency)
                    // Only the first row of a six-part plan gets the commission text. The
                    // commission is divided by 100, so 1500 becomes 15, and a zero commission uses
                    // the text without it. Every other row shows the total and that payment's
                    // date.
                    val paymentFrequency = if ((viewModel.scenario as SdkScenarioState).payStrategy.value is BnplMethod.SixPartPayment && index == 0) {
                        (viewModel.scenario as SdkScenarioState).commission.takeIf { it != 0 }?.run {
                            TextResource(l_2.I, listOf(totalAmount, "₽", this.div(100), "₽"))
                        } ?: TextResource(l_2.J, listOf(totalAmount, "₽"))
                    } else {
                        TextResource(l_2.H, listOf(totalAmount, "₽", payment.date))
                    }
                    PaymentRow(value, paymentFrequency)
                }

                // This static flag on the view class is only ever set to true here; it is never
                // cleared by this collector.
                if (viewModel.paymentStrategy is BnplMethod.SixPartPayment) {
                    BnplButtonCompositeView.sixPartPaymentSelected = true
                }

                // Only this branch turns loading off; the other branches pass true.
                viewModel.updateLoading(false)

                BnplButtonData(
                    numOfPayments = paymentInfo.graphBnpl.payments.size.toString(),
                    payment = amountWithoutBonuses,
                    isButtonEnable = true,
                    bnplButton = paymentInfo.buttonBnpl
                )
            }
            // BNPL available but not enabled by the user
            paymentInfo?.graphBnpl?.count != null
                && paymentInfo.graphBnpl.payments != null
                && !FeatureChecker.check(viewModel.featureFlags, PaymentMethodType.BNPL, ActivationType.BY_USER)
                && !viewModel.sessionState.isSessionActive() -> {
                viewModel.eventSink.send(
                    ViewEvent(
                        eventName = CellInfoRecord.LC_PAY_BNPL_AVAILABLE,
                        viewType = ViewType.PAY_VIEW,
                        actionSource = ActionSource.LC
                    )
                )
                viewModel.bonusText.value = TextResource(l_2.u0, emptyList())

                // Falls back to 0 when the card list, its order info or the amount is missing.
                val amountWithoutBonuses =
                    (viewModel.listOfCards.value as ListOfCardsResponseBody?)?.orderInfo?.orderAmount?.amount ?: 0L

                (sPayData as SdkScenarioState).paymentAmount.value = amountWithoutBonuses
                val itemValue = AmountFormatter.withCurrency(amountWithoutBonuses, currency)
                // One row that shows the full order amount instead of an installment schedule.
                viewModel.paymentRows.value = listOf(BnplItem(itemValue, amountWithoutBonuses))
                viewModel.updateLoading(true)

                // The button is disabled but still carries the plan's button data.
                BnplButtonData(
                    isButtonEnable = false,
                    bnplButton = paymentInfo.buttonBnpl
                )
            }
            // BNPL not available
            else -> {
                viewModel.eventSink.send(
                    ViewEvent(
                        eventName = CellInfoRecord.LC_PAY_BNPL_UNAVAILABLE,
                        viewType = ViewType.PAY_VIEW,
                        actionSource = ActionSource.LC
                    )
                )

                val amountWithoutBonuses =
                    (viewModel.listOfCards.value as ListOfCardsResponseBody?)?.orderInfo?.orderAmount?.amount ?: 0L
                (sPayData as SdkScenarioState).paymentAmount.value = amountWithoutBonuses

                // The binding prompt is shown only when the merchant requires binding and the
                // amount is exactly 0. A missing order amount also yields 0 here.
                if ((sPayData as SdkScenarioState).merchantInfo.value != null &&
                    (sPayData as SdkScenarioState).merchantInfo.value?.bindingIsNeeded == true &&
                    amountWithoutBonuses == 0L
                ) {
                    viewModel.bonusText.value = TextResource(l_2.O, emptyList())
                    // A missing config throws ConfigNotFoundException, and in that case nothing is
                    // emitted downstream.
                    val enableSPay =
                        (configHolder.config ?: throw ConfigNotFoundException).localization.enableSPay
                    viewModel.paymentRows.value = listOf(BnplItem(TextDescription(enableSPay), 0))
                    viewModel.updateLoading(true)
                    // Default button data, with no payment figures.
                    BnplButtonData()
                } else {
                    viewModel.bonusText.value = TextResource(l_2.u0, emptyList())

                    viewModel.paymentRows.value = listOf(
                        BnplItem(
                            AmountFormatter.withCurrency(amountWithoutBonuses, currency),
                            amountWithoutBonuses
                        )
                    )
                    viewModel.updateLoading(true)
                    BnplButtonData()
                }
            }
        }
        // Emits the result only after all view model and scenario updates for the chosen branch
        // are done.
        downstream.emit(data)
    }
}
