/*
 * View model that exposes terms text from the SDK config and turns screen events into actions. A
 * continue click strips formatting from the entered phone and picks the valid or invalid handler
 * by length. A close dispatches a reducer action chosen by authState.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class SPayAuthViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    sPaySdkReducer: SdkReducer,
    sPaySdkConfigRepository: SdkConfigRepository
) : BaseViewModel(metricFacade, sPayDataContract, sPaySdkReducer) {

    internal var authState: AuthStage = AuthStage.INITIAL_AUTH
    internal val isLoading = MutableStateFlow(true)

    /**
     * Null when the config is missing (runCatching catches MissingSdkConfigException) or reading
     * it throws; the text is read once at construction and shared eagerly in viewModelScope.
     */
    val nmtTermsText: StateFlow<String?> = MutableStateFlow(
        kotlin.runCatching {
            (sPaySdkConfigRepository.config ?: throw MissingSdkConfigException).localization.nmtTermsText
        }.getOrNull()
    ).map(TermsTextTransform(null)).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun handleEvent(event: BaseRepository) {
        when (event) {
            is ContinueButtonClickedEvent -> {
                val onValidPhone = ValidPhoneHandler(this)
                val onInvalidPhone = InvalidPhoneHandler(this)
                // Formatting characters are dropped; a complete number has 11 digits
                val phone = event.phoneNumber.filterNot { it == '+' || it == ' ' || it == '-' }
                // For example "+7 900 000-00-00" becomes "79000000000", 11 characters, so it is
                // valid; any other character, such as a bracket, stays and counts.
                if (phone.length == 11) onValidPhone.invoke(phone) else onInvalidPhone.invoke()
            }
            CloseEvent -> when (authState) {
                // The INITIAL_AUTH stage dispatches EmptyPayload, and any later stage dispatches
                // BaseStrategy; the cast fails unless the reducer is a DefaultSdkReducer.
                AuthStage.INITIAL_AUTH -> (sPaySdkReducer as DefaultSdkReducer).dispatch(EmptyPayload(NoOpListener, false))
                else -> (sPaySdkReducer as DefaultSdkReducer).dispatch(BaseStrategy)
            }
        }
    }

    private val primaryLazy by lazy(PrimaryContractInitializer(sPayDataContract))
    private val secondaryLazy by lazy(SecondaryContractInitializer(sPayDataContract))
}
