/*
 * No-argument callback that passes NoOpDelegate to the presenter's view model handleAction on each
 * call.
 */
package spay.payment

class ReloadAction(private val presenter: Presenter) : () -> Unit {
    override fun invoke() {
        presenter.viewModel().handleAction(NoOpDelegate)
    }
}
