/*
 * Invoking it starts a coroutine in the view model's scope that runs a LaunchedActionBlock; invoke
 * returns without waiting.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class LaunchLambda(private val viewModel: ScopedViewModel, private val action: CreateOtpSdkUseCaseParams) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.viewModelScope.launch {
            LaunchedActionBlock(viewModel, action).run()
        }
    }
}
