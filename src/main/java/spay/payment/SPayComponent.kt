/*
 * Assembles the payment feature's objects from the SdkComponent container as javax.inject
 * providers. The lambda providers build a new object on each get(), while those wrapped in
 * DoubleCheck.provider (storage, repository, session data, config repository and the view model
 * map) build once and hand every caller the same instance, which is how use cases and view models
 * share state. Screens reach their view models through the class-keyed map behind
 * viewModelsProvider.
 */
package spay.payment

import dagger.internal.DoubleCheck
import dagger.internal.MapProviderFactory
import javax.inject.Provider

class SPayComponent(
    val appContainer: SdkComponent,
) {

    val sPayStorageProvider: Provider<SPayStorage>

    val sPayRepositoryProvider: Provider<SPayRepository>

    val listOfCardsUseCaseProvider: Provider<GetListOfCardsUseCase>

    val bonusesProvider: Provider<BonusesPaymentReset>

    val orderScreenInteractorProvider: Provider<OrderScreenInteractor>

    val payBindingUseCaseProvider: Provider<PayBindingUseCase2>

    val confirmBindingOtpProvider: Provider<PaymentEffectHandler>

    val createOtpProvider: Provider<RepositoryEffect>

    val exchangeTokenUseCaseProvider: Provider<ExchangeTokenUseCase>

    val sessionDataProvider: Provider<SessionData>

    val payOnlineInteractorProvider: Provider<PayOnlineInteractor>

    val paymentOrderProvider: Provider<SdkViewModel2>

    val sdkCheckPresenterProvider: Provider<SdkCheckPresenter>

    val initActionProvider: Provider<InitAction>

    val linkTitleFetcherProvider: Provider<LinkTitleFetcher>

    val configRepositoryProvider: Provider<SdkConfigRepository>

    /**
     * Typed with a star because it yields the whole map; callers pick an entry by view model class
     * and call get() on that entry.
     */
    val viewModelsProvider: Provider<*>

    init {
        // Cached, so every use case given sPayStorage shares one storage instance and sees what
        // the others write.
        sPayStorageProvider = DoubleCheck.provider(Provider<SPayStorage> { SPayStorageImpl() })
        // Both stay providers, so no get() runs while init executes; each consumer calls get()
        // only when it builds its object.
        val dataContract = appContainer.sPayDataContract
        val featuresHandler = appContainer.featuresHandler
        // One cached repository over the gateway API of appContainer.
        sPayRepositoryProvider = DoubleCheck.provider<SPayRepository>(
            SPayModuleProvider(appContainer.apiService, dataContract, featuresHandler, appContainer.metricFacadeFactory),
        )
        // Receives sPayRepositoryProvider itself, so that field must be assigned above, as with
        // every factory object below taking a provider.
        listOfCardsUseCaseProvider = SPayBnplInteractorProvider(sPayRepositoryProvider, dataContract)
        // Not cached: each get() builds a new BonusesPaymentReset, yet all of them use the one
        // cached repository.
        bonusesProvider = Provider {
            BonusesPaymentReset(sPayRepositoryProvider.get(), appContainer.sPaySdkReducer.get(), featuresHandler.get())
        }
        // A local, not a field, shared by the order screen interactor, paymentViewModelFactory and
        // the NoMatchingCardsViewModel entry.
        val helperManager = FeaturesProvider(featuresHandler, dataContract, sPayStorageProvider, appContainer.merchantOptionsRepository)
        orderScreenInteractorProvider = OrderScreenInteractorProvider(
            listOfCardsUseCaseProvider,
            sPayRepositoryProvider,
            bonusesProvider,
            dataContract,
            sPayStorageProvider,
            helperManager,
            appContainer.merchantOptionsRepository,
        )
        val reducer = appContainer.sPaySdkReducer
        // Like createOtpProvider, builds a new use case on every get() over the cached repository.
        payBindingUseCaseProvider = Provider { PayBindingUseCase2(sPayRepositoryProvider.get(), reducer.get()) }
        confirmBindingOtpProvider = SPayInteractorProvider(sPayRepositoryProvider, reducer)
        createOtpProvider = Provider { RepositoryEffect(sPayRepositoryProvider.get(), reducer.get()) }
        // Each get() also builds a new AppTokenApiImpl, taking apiClient's client at that moment
        // rather than during init.
        exchangeTokenUseCaseProvider = Provider { ExchangeTokenUseCase(AppTokenApiImpl(appContainer.apiClient.get())) }
        // One cached session: the payment runs in the session the flow holds.
        sessionDataProvider = DoubleCheck.provider(Provider { SessionData() })
        // A new interactor per get(), but with the cached SessionData, the same object
        // initActionProvider's factory receives.
        payOnlineInteractorProvider = Provider {
            PayOnlineInteractor(reducer.get(), sessionDataProvider.get(), sPayRepositoryProvider.get(), EmptyCardSink())
        }
        // Each get() builds a new SdkViewModel2 with its own PaymentOrderUseCase.
        paymentOrderProvider = Provider {
            SdkViewModel2(dataContract.get(), featuresHandler.get(), PaymentOrderUseCase(sPayRepositoryProvider.get(), reducer.get()))
        }
        // The device check (ScreenEventLambda): the fingerprint SDK's session, its metrics and the store.
        sdkCheckPresenterProvider = Provider {
            SdkCheckPresenter(appContainer.metricFacade(), SdkAvailabilityChecker(appContainer.fingerprintService), reducer.get())
        }
        // The SDK's init: the payment session into the one session the payment reads.
        initActionProvider = SPayViewModelProvider(
            SPayModuleProvider(appContainer.apiService, dataContract, featuresHandler, appContainer.metricFacadeFactory),
            reducer, sessionDataProvider, Provider { UploadTask() },
        )
        // The pay-in-parts agreements' titles, fetched over the SDK's client.
        @Suppress("UNCHECKED_CAST")
        linkTitleFetcherProvider = LinkTitleFetcherFactory(Provider { LazyNetworkModule(appContainer.apiClient) }, dataContract) as Provider<LinkTitleFetcher>
        // View model factories keyed by view model class; the screens' view models wait with
        // their screens, which take them from here.
        configRepositoryProvider = DoubleCheck.provider(Provider { SdkConfigRepository() })
        // Built once and registered below as the PaymentViewModel entry.
        val paymentViewModelFactory = PaymentViewModelFactory(
            appContainer.metricFacadeFactory, dataContract, reducer, helperManager, featuresHandler, sPayStorageProvider,
            configRepositoryProvider,
        )
        // Ten entries are put, matching the capacity given; values stay providers, so each lambda
        // entry builds a new view model per get().
        val viewModelFactories = MapProviderFactory.builder<Class<*>, Any>(10)
            .put(SPayViewModel::class.java, Provider<Any> {
                // Each new SPayViewModel calls get() on four other providers, so its
                // PayOnlineInteractor and SdkCheckPresenter are its own.
                SPayViewModel(
                    appContainer.metricFacade(), dataContract.get(), reducer.get(), payOnlineInteractorProvider.get(),
                    orderScreenInteractorProvider.get(), initActionProvider.get(), sdkCheckPresenterProvider.get(),
                )
            })
            .put(TwoButtonViewModel::class.java, Provider<Any> {
                TwoButtonViewModel(appContainer.metricFacade(), dataContract.get(), reducer.get())
            })
            // The pay-in-parts screen's (SPayComponent's map names it BnplViewModel too).
            .put(SPayBnplViewModel::class.java, SPayBnplViewModelProvider(
                appContainer.metricFacadeFactory, dataContract, sPayStorageProvider, reducer, featuresHandler,
                sessionDataProvider, linkTitleFetcherProvider as LinkTitleFetcherFactory,
            ) as Provider<Any>)
            .put(PaymentMethodsViewModel::class.java, Provider<Any> {
                PaymentMethodsViewModel(appContainer.metricFacade(), dataContract.get(), reducer.get(), sPayStorageProvider.get())
            })
            .put(PaymentViewModel::class.java, paymentViewModelFactory as Provider<Any>)
            .put(NoMatchingCardsViewModel::class.java, Provider<Any> {
                NoMatchingCardsViewModel(appContainer.metricFacade(), dataContract.get(), reducer.get(), sPayStorageProvider.get(), helperManager.get())
            })
            .put(WebViewViewModel::class.java, ViewModelProvider(appContainer.metricFacadeFactory, dataContract, reducer, sPayStorageProvider) as Provider<Any>)
            .put(LoggerViewModel::class.java, Provider<Any> { LoggerViewModel(SdkLogger.logFile) })
            // The phone and OTP screens.
            .put(SPayAuthViewModel::class.java, Provider<Any> {
                // Gets the cached SdkConfigRepository, the same instance paymentViewModelFactory
                // holds.
                SPayAuthViewModel(appContainer.metricFacade(), dataContract.get(), reducer.get(), configRepositoryProvider.get())
            })
            .put(TimerViewModel::class.java, TimerViewModelProvider(
                appContainer.metricFacadeFactory, dataContract, Provider { RestoreSessionIdUseCase() }, reducer,
            ) as Provider<Any>)
            .build()
        // Caches the assembled map; its entries are not cached by this.
        viewModelsProvider = DoubleCheck.provider(viewModelFactories as Provider<*>)
    }
}
