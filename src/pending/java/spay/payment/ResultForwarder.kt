/*
 * Forwards a chosen hint to the owner's view model as a FlowSource event; the view model must be a
 * ScreenEventSink, or the cast throws.
 */
package spay.payment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

internal class ResultForwarder(
    private val owner: ScreenFragment
) : Lambda<Unit>(1), Function1<HintHelperItem, Unit> {

    override fun invoke(hint: HintHelperItem) {
        (owner.viewModel() as ScreenEventSink).send(
            FlowSource(hint)
        )
    }
}
