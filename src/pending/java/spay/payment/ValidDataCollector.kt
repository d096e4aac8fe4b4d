/*
 * Shows each validation model on the screen's binding. A valid model shows the group and sets the
 * primary, message and secondary texts. An invalid model hides the group and updates only the
 * message text.
 */
package spay.payment

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Обработчик модели валидации данных карты.
 */
class ValidDataCollector(
    private val viewModel: ScreenViewModel
) : FlowCollector<ValidDataModel> {

    override suspend fun emit(value: ValidDataModel) {
        // Emitting before the binding exists throws the not-initialized error, and the cast below
        // throws if the binding is not a ValidDataBinding.
        val binding = viewModel.binding ?: throw ViewBindingErrors.notInitialized
        val validBinding = binding as ValidDataBinding
        if (value.isValid) {
            validBinding.spayValidDataGroup.visibility = View.VISIBLE
            validBinding.primaryText.setText(value.primaryText)
            validBinding.messageText.setText(value.message)
            validBinding.secondaryText.setText(value.secondaryText)
        } else {
            validBinding.spayValidDataGroup.visibility = View.GONE
            validBinding.messageText.setText(value.message)
        }
    }
}
