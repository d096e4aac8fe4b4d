/*
 * Clears the form state's value and text, refreshes it, then dispatches ListScreenCommand, which
 * requires the reducer to be a ReducerStore.
 */
package spay.payment

class ResetStateLambda(
    private val viewModel: ReducerViewModel,
) {

    suspend operator fun invoke() {
        with(viewModel.formState) {
            value = null
            text = ""
            update()
        }
        (viewModel.reducer as ReducerStore).dispatch(ListScreenCommand)
    }
}
