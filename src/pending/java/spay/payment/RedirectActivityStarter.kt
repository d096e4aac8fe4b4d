package spay.payment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import dagger.internal.Preconditions
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import spay.sdk.RedirectActivity

class RedirectActivityStarter(
    private val activity: RedirectActivity,
    private val savedInstanceState: Bundle?
) {
    suspend fun start() {
        activity.prepare()

        // Dependencies are injected only when the SDK component has been created
        val component = SdkComponentHolder.component
        if (component != null) {
            activity.router = component.routerProvider.get()
            val sPayDataContract = component.appComponent.sPayDataContractProvider.get()
            val metricFacade = component.appComponent.metricFacade()
            val paymentInteractor = component.paymentInteractorProvider.get()
            val authHandler = component.appComponent.authHandlerProvider.get()
            val sPaySdkReducer = component.sPaySdkReducerProvider.get()
            val sPaySdkConfigRepository = component.sPaySdkConfigRepositoryProvider.get()
            val settings = component.appComponent.settings
            val stateMapper = Preconditions.checkNotNullFromProvides(RedirectStateMapper())
            activity.viewModelFactory = RedirectViewModelFactory(
                sPayDataContract,
                metricFacade,
                paymentInteractor,
                authHandler,
                sPaySdkReducer,
                sPaySdkConfigRepository,
                stateMapper
            )
            activity.sPayDataContract = component.appComponent.sPayDataContractProvider.get()
            val context = component.appComponent.context
            val contextHolder = Preconditions.checkNotNullFromProvides(ContextHolder(context))
            activity.screenCoordinator = component.screenCoordinator()
            val networkConfig = component.appComponent.networkConfigProvider.get()
            activity.eventTracker = component.appComponent.eventTrackerProvider.get()
        }

        activity.createViewModel()
        activity.restoreState(savedInstanceState)

        if (activity.viewModel != null) {
            activity.bindViews()
            val minState = Lifecycle.State.STARTED

            val stateViewModel = activity.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            val screenStateFlow = stateViewModel.screenState.asStateFlow()
            activity.lifecycleScope.launch {
                RedirectStateCollector(activity, minState, screenStateFlow, activity).collect()
            }

            val actionViewModel = activity.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            val actionFlow = actionViewModel.actionChannel.receiveAsFlow()
            activity.lifecycleScope.launch {
                RedirectActionCollector(activity, minState, actionFlow, activity).collect()
            }

            val messageViewModel = activity.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            val messageStateFlow = messageViewModel.messageState.asStateFlow()
            activity.lifecycleScope.launch {
                RedirectMessageCollector(activity, minState, messageStateFlow, activity).collect()
            }
        }

        activity.completeStart()
    }
}
