/*
 * Dagger factory for the order screen's interactor. Each get() builds a new OrderScreenInteractor
 * from the current values of its providers.
 */
package spay.payment

import javax.inject.Provider

/**
 * Builds the order screen's interactor from the graph's repository, store and data on each get().
 */
class OrderScreenInteractorProvider(
    private val listOfCardsProvider: Provider<GetListOfCardsUseCase>,
    private val repositoryProvider: Provider<SPayRepository>,
    private val bonusesProvider: Provider<BonusesPaymentReset>,
    private val dataContractProvider: Provider<SPayDataContract>,
    private val storageProvider: Provider<SPayStorage>,
    private val helperManagerProvider: Provider<HelperManager>,
    private val merchantOptionsProvider: Provider<SPaySdkMerchantOptionsRepository>,
) : dagger.internal.Factory<OrderScreenInteractor> {
    /**
     * repositoryProvider.get() is called twice, so the accounts use case and the BNPL use case
     * share one repository only if that provider is scoped. Both use cases are created here rather
     * than injected.
     */
    override fun get() = OrderScreenInteractor(
        listOfCardsProvider.get(),
        GetPaymentAccountsUseCase(repositoryProvider.get()),
        GetPaymentPlanBnplUseCase(repositoryProvider.get()),
        bonusesProvider.get(),
        dataContractProvider.get(),
        storageProvider.get(),
        helperManagerProvider.get(),
        merchantOptionsProvider.get(),
    )
}
