/*
 * Callable that wraps each scenario event in a ScenarioEventAction and passes it to the fragment's
 * payment scenario view model.
 */
package spay.payment

internal class StoreEventDispatcher(
    private val store: SPayFragment2
) : (ScenarioEvent) -> Unit {

    override fun invoke(it: ScenarioEvent) {
        (store.getViewModel() as PaymentScenarioViewModel).onAction(
            ScenarioEventAction(it)
        )
    }
}
