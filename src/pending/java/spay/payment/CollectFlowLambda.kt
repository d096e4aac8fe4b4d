/*
 * Passes the session's request and Dispatchers.IO to the view model's repositoryEffect.run and
 * suspends until that call returns.
 */
package spay.payment

class CollectFlowLambda(
    val viewModel: SdkViewModel,
    val session: PerformCreateOTPRequest
) {
    suspend operator fun invoke() {
        viewModel.repositoryEffect.run(
            session.request,
            kotlinx.coroutines.Dispatchers.IO
        )
    }
}
