/*
 * Dagger factory that builds a new GetListOfCardsUseCase on each get from the current repository
 * and data contract, passed through Dagger's non-null check.
 */
package spay.payment

internal class SPayBnplInteractorProvider(
    private val repositoryProvider: javax.inject.Provider<SPayRepository>,
    private val dataContractProvider: javax.inject.Provider<SPayDataContract>,
) : dagger.internal.Factory<GetListOfCardsUseCase> {
    override fun get() = dagger.internal.Preconditions.checkNotNullFromProvides(
        GetListOfCardsUseCase(repositoryProvider.get(), dataContractProvider.get())
    ) as GetListOfCardsUseCase
}
