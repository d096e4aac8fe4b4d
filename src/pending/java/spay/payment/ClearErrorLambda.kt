/*
 * Marks the view model's error as cleared, then emits ClearErrorAction as a new event.
 */
package spay.payment

internal class ClearErrorLambda(
    private val viewModel: SdkViewModel2,
) : () -> Unit {
    override fun invoke() {
        viewModel.errorHolder.errorCleared = true
        viewModel.events.value = Event(ClearErrorAction)
    }
}
