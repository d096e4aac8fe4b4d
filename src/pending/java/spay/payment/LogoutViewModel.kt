/*
 * Holds the logout screen's title and turns close and back events into the inherited handleClose
 * and handleBack calls, each launched in viewModelScope.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LogoutViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    val sPaySdkReducer: SdkReducer,
    sPaySdkConfigRepository: SdkConfigRepository
) : BaseStateHolder(metricFacade, sPayDataContract, sPaySdkReducer) {

    private val _logoutTitle = MutableStateFlow<String?>(null)
    val logoutTitle: StateFlow<String?> = _logoutTitle.asStateFlow()

    init {
        // Read once at construction: a missing config, or any throwable while reading it, leaves
        // an empty title.
        _logoutTitle.value = try {
            val config = sPaySdkConfigRepository.config ?: throw SdkConfigNotInitializedException
            config.localization.logoutFinalTitle
        } catch (e: Throwable) {
            ""
        }
    }

    fun handleLogoutEvent(logoutFragmentEvent: LogoutFragmentEvent) {
        when (logoutFragmentEvent) {
            LogoutCloseEvent -> {
                // Launched in viewModelScope, so the call is cancelled if the view model is
                // cleared first.
                viewModelScope.launch { handleClose() }
            }
            LogoutBackEvent -> {
                viewModelScope.launch { handleBack() }
            }
            else -> Unit
        }
    }
}
