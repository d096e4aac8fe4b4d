/*
 * Calling it starts useCase.run() on Dispatchers.IO in the view model's scope and returns at once;
 * clearing the view model cancels it.
 */
package spay.payment

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScopeLaunchAction(
        private val viewModel: BindingViewModel,
        private val useCase: ConfirmBindingOtpCodeUseCaseRequestParams,
    ): () -> Unit {
        override fun invoke() {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                useCase.run()
            }
        }
    }
