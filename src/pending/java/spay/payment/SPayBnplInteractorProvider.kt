package spay.payment

internal class SPayBnplInteractorProvider(
    private val repositoryProvider: SPayRepositoryProvider,
    private val dataContractProvider: r8.a_2<SPayDataContract>,
) : q7.d_2<GetListOfCardsUseCase> {
    /**
     * Both providers are read on each get call, not at construction.
     */
    override fun get() = q7.i_2.e(
        GetListOfCardsUseCase(repositoryProvider.get(), dataContractProvider.get())
    ) as GetListOfCardsUseCase
}
