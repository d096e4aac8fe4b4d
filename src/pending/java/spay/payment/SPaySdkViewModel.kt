/*
 * Exposes the shared reducer and reads the current order screen state, keeping its payload only
 * when that state is a BnplOutcome.
 */
package spay.payment

class SPaySdkViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    sPayStorage: SPayStorage,
) : EncryptedEvent(metricFacade, sPayDataContract, sPaySdkReducer) {

    val reducer: SdkReducer = sPaySdkReducer

    /**
     * This is evaluated once during construction and requires sPayStorage to be an
     * OrderScreenStateHolder. Any other state makes construction throw SyncService carrying that
     * state's text.
     */
    val sessionStore: CallbackParcelable =
        (sPayStorage as OrderScreenStateHolder).screenState.value.state.let { state ->
            if (state is BnplOutcome) {
                CallbackParcelable(state.payload)
            } else {
                throw SyncService(sPayStorage.screenState.value.toString())
            }
        }
}
