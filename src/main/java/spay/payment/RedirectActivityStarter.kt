/*
 * Wires a RedirectActivity to the SDK's dependency graph and creates its view model. When a view
 * model exists, it binds views and launches coroutines that pair the screen-state flow and the
 * action channel with their collectors. The start ends with completeStart in every case.
 */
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
        // Dependencies are injected only when the SDK component has been created
        val component = SPayComponentHolder.component
        // With no component, the activity keeps whatever factory, contract and tracker it already
        // had.
        if (component != null) {
            val sPayDataContract = component.appContainer.sPayDataContract.get()
            val metricFacade = component.appContainer.metricFacade()
            val sPaySdkReducer = component.appContainer.sPaySdkReducer.get()
            activity.viewModelFactory = RedirectViewModelFactory(
                sPayDataContract,
                metricFacade,
                sPaySdkReducer,
                component.sPayStorageProvider.get(),
            )
            activity.sPayDataContract = component.appContainer.sPayDataContract.get()
            val context = component.appContainer.context
            val contextHolder = Preconditions.checkNotNullFromProvides(ContextHolder(context))
            activity.eventTracker = component.appContainer.metricFacade()
        }

        // Runs after the injection block, so it sees the factory just assigned when a component
        // exists.
        activity.createViewModel()

        if (activity.hasViewModel()) {
            activity.bindViews()
            val minState = Lifecycle.State.STARTED

            // Reads viewModel again; if it is null here despite hasViewModel, this throws instead
            // of launching.
            val stateViewModel = activity.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            // asStateFlow gives a read-only view whose new subscribers get the current state
            // first.
            val screenStateFlow = stateViewModel.screenState.asStateFlow()
            // launch returns at once, so this and the next launch do not hold up the rest of
            // start.
            activity.lifecycleScope.launch {
                ActivityLifecycleCollectLambda(activity, minState, screenStateFlow, RedirectStateCollector(activity))
            }

            val actionViewModel = activity.viewModel
                ?: throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized")
            // receiveAsFlow consumes the channel, so each action reaches only one collector even
            // if several are active.
            val actionFlow = actionViewModel.actionChannel.receiveAsFlow()
            activity.lifecycleScope.launch {
                ActivityLifecycleCollectLambda(activity, minState, actionFlow, RedirectActionCollector(activity))
            }

        }

        // Called whether or not a view model exists, and before the launched coroutines have
        // necessarily run.
        activity.completeStart()
    }
}
