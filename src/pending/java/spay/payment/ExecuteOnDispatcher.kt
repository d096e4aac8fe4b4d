/*
 * A suspend lambda that runs the binding use case with a fixed input and the given dispatcher.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher

class ExecuteOnDispatcher(
	private val useCase: BindingUseCase,
	private val input: BindingParams,
	private val dispatcher: CoroutineDispatcher,
) : suspend () -> Unit {
	override suspend fun invoke() {
		useCase.runBinding(params = input, dispatcher)
	}
}
