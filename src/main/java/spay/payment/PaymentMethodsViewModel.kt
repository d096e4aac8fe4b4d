package spay.payment

/** What the payment screens hand the SDK's store for the flow to act on. */
object PaymentContext {
    /** The buyer asks for the payment methods ("to payment methods" card). */
    object ClickAction
}

/** The view model of the payment-methods screens: their events go to the SDK's store. */
class PaymentMethodsViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer)
