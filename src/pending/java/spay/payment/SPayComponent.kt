package spay.payment

import dagger.internal.DoubleCheck
import dagger.internal.MapProviderFactory
import dagger.internal.Preconditions
import javax.inject.Provider

/**
 * Object graph for the payment flow, wired once in init from the providers of appContainer. A
 * value wrapped in DoubleCheck.provider is created lazily on the first get() and then reused for
 * the life of this component. A bare factory may hand each consumer a separate object.
 */
class SPayComponent(
    val appContainer: SdkComponent,
) {

    /**
     * The exposed providers are typed Provider<*>, so callers must cast what get() returns.
     * authorizationInteractor does this, and a wrong type fails with ClassCastException at the
     * cast.
     */
    val sPayStorageProvider: Provider<*>

    val sPayDataSourceProvider: Provider<*>

    val paymentStateHolderProvider: Provider<*>

    val errorHandlerProvider: Provider<*>

    val paymentStateObserverProvider: Provider<*>

    val seamlessAuthFeatureProvider: Provider<*>

    val viewModelsProvider: Provider<*>

    /**
     * Order matters here: a factory receives the providers it depends on as constructor arguments,
     * so each provider must be assigned before any factory that takes it. Only providers and
     * factories are built in init; real objects appear when a get() is called.
     */
    init {
        // Cached, so every use case and view model factory given sPayStorage shares one storage
        // instance and sees what the others write.
        val sPayStorage = DoubleCheck.provider(SPayStorageFactory())
        sPayStorageProvider = sPayStorage
        // One cached client per component. It is shared by sPayApi and the main view model
        // factory, and through sPayApi by the connection check.
        val httpClient = DoubleCheck.provider(HttpClientFactory())
        val sPayApi = DoubleCheck.provider(
            SPayApiFactory(httpClient, appContainer.baseUrlProvider, appContainer.featuresHandlerProvider),
        )
        // Not wrapped in DoubleCheck, so no caching is added here. The same factory goes to the
        // data source and to PaymentPlanViewModelFactory.
        val responseMapper = ResponseMapperFactory()
        // Cached, so the repository factory and authorizationInteractor share one data source.
        sPayDataSourceProvider = DoubleCheck.provider(
            SPayDataSourceFactory(
                appContainer.contextProvider,
                sPayApi,
                responseMapper,
                appContainer.featuresHandlerProvider,
            ),
        )
        val dataContract = appContainer.dataContractProvider
        val featuresHandler = appContainer.featuresHandlerProvider
        val dispatchers = appContainer.dispatchersProvider
        // Not cached here, so use cases that call get() may receive separate repositories. Shared
        // state lives in the cached data source and paymentStateHolder.
        val paymentRepository = PaymentRepositoryFactory(
            sPayDataSourceProvider,
            dataContract,
            featuresHandler,
            dispatchers,
            appContainer.sessionProvider,
        )
        // Nearly every use case and view model factory receives this same cached provider, so they
        // all read and write one payment state.
        val paymentStateHolder = DoubleCheck.provider(
            PaymentStateHolderFactory(sPayStorage, dataContract, dispatchers),
        )
        paymentStateHolderProvider = paymentStateHolder
        val stringResources = StringResourcesFactory(appContainer.contextProvider)
        val errorMessageMapper = DoubleCheck.provider(
            ErrorMessageMapperFactory(stringResources, appContainer.loggerProvider),
        )
        // Cached and exposed via errorHandlerProvider, so mapped messages and analytics reporting
        // go through one handler across the graph.
        val errorHandler = DoubleCheck.provider(
            ErrorHandlerFactory(errorMessageMapper, appContainer.analyticsProvider),
        )
        errorHandlerProvider = errorHandler
        val orderScreenDataUseCase = OrderScreenDataUseCaseFactory(
            paymentRepository,
            appContainer.loggerProvider,
            paymentStateHolder,
            dataContract,
            featuresHandler,
            errorHandler,
        )
        val cardMapper = CardMapperFactory()
        val paymentMethodsUseCase = PaymentMethodsUseCaseFactory(
            paymentRepository,
            paymentStateHolder,
            cardMapper,
            featuresHandler,
        )
        val listOfCardsUseCase = ListOfCardsUseCaseFactory(paymentRepository, paymentStateHolder, featuresHandler)
        val paymentUseCase = PaymentUseCaseFactory(
            paymentRepository,
            paymentStateHolder,
            dataContract,
            sPayStorage,
            featuresHandler,
            cardMapper,
        )
        val appInfo = appContainer.appInfoProvider
        val paymentTokenUseCase = PaymentTokenUseCaseFactory(appInfo, sPayStorage, paymentStateHolder, dispatchers)
        val appInfoUseCase = AppInfoUseCaseFactory(appInfo, dataContract)
        val merchantInfoUseCase = MerchantInfoUseCaseFactory(dataContract)
        val bnplPlanUseCase = BnplPlanUseCaseFactory(paymentRepository, dataContract)
        val bnplConfirmUseCase = BnplConfirmUseCaseFactory(paymentRepository, dataContract)
        val bnplCheckUseCase = BnplCheckUseCaseFactory(paymentRepository, dataContract)
        val otpUseCase = OtpUseCaseFactory(paymentRepository, paymentStateHolder, featuresHandler)
        val environment = appContainer.environmentProvider
        // Cached, so the BNPL interactor, createOtpUseCase and the OTP, auth and payment view
        // model factories all share one OTP handler.
        val otpHandler = DoubleCheck.provider(
            OtpHandlerFactory(featuresHandler, dataContract, sPayStorage, environment),
        )
        val bnplInteractor = BnplInteractorFactory(
            bnplPlanUseCase,
            bnplConfirmUseCase,
            bnplCheckUseCase,
            otpUseCase,
            dataContract,
            sPayStorage,
            otpHandler,
            environment,
        )
        // Built on the cached paymentStateHolder, so observers see the state the use cases write.
        val paymentStateObserver = DoubleCheck.provider(PaymentStateObserverFactory(paymentStateHolder))
        paymentStateObserverProvider = paymentStateObserver
        val authHandler = appContainer.authHandlerProvider
        val setCookieHandler = appContainer.setCookieHandlerProvider
        val authUseCase = AuthUseCaseFactory(
            paymentRepository,
            paymentStateHolder,
            authHandler,
            setCookieHandler,
            cardMapper,
        )
        val logoutUseCase = LogoutUseCaseFactory(paymentRepository)
        // Cached and exposed, so authorizationInteractor gets the same instance that the auth flow
        // interactor uses.
        val seamlessAuthFeature = DoubleCheck.provider(SeamlessAuthFeatureFactory(appContainer.contextProvider))
        seamlessAuthFeatureProvider = seamlessAuthFeature
        val orderStatusUseCase = OrderStatusUseCaseFactory(
            paymentRepository,
            appContainer.loggerProvider,
            paymentStateHolder,
            featuresHandler,
            errorHandler,
        )
        val cardBindingUseCase = CardBindingUseCaseFactory(
            paymentRepository,
            paymentStateHolder,
            featuresHandler,
            dataContract,
            appInfoUseCase,
            cardMapper,
        )
        val bnplStatusUseCase = BnplStatusUseCaseFactory(paymentRepository, paymentStateHolder)
        val paymentPlanUseCase = PaymentPlanUseCaseFactory(paymentRepository, paymentStateHolder)
        val promoUseCase = PromoUseCaseFactory(paymentRepository, paymentStateHolder)
        val loyaltyUseCase = LoyaltyUseCaseFactory(paymentRepository, paymentStateHolder)
        val phoneFormatter = PhoneFormatterFactory(appContainer.contextProvider)
        // Takes 31 dependencies positionally; an argument order that differs from the
        // constructor's mismatches dependencies.
        val mainViewModelFactory = SPayMainViewModelFactory(
            sPayStorage,
            dataContract,
            orderScreenDataUseCase,
            paymentMethodsUseCase,
            listOfCardsUseCase,
            paymentUseCase,
            paymentTokenUseCase,
            appInfoUseCase,
            merchantInfoUseCase,
            bnplInteractor,
            featuresHandler,
            paymentStateObserver,
            paymentStateHolder,
            authUseCase,
            authHandler,
            logoutUseCase,
            errorHandler,
            stringResources,
            dispatchers,
            httpClient,
            sPayApi,
            environment,
            seamlessAuthFeature,
            orderStatusUseCase,
            cardBindingUseCase,
            bnplStatusUseCase,
            paymentPlanUseCase,
            promoUseCase,
            loyaltyUseCase,
            appContainer.configurationProvider,
            phoneFormatter,
        )
        val webViewViewModelFactory = WebViewViewModelFactory(dispatchers, dataContract, paymentStateHolder, sPayStorage)
        val connectionCheckUseCase = ConnectionCheckUseCaseFactory(sPayApi, dataContract)
        val bnplViewModelFactory = BnplViewModelFactory(
            dispatchers,
            dataContract,
            sPayStorage,
            paymentStateHolder,
            featuresHandler,
            connectionCheckUseCase,
        )
        val sPayBnplViewModelFactory = SPayBnplViewModelFactory(
            dispatchers,
            dataContract,
            sPayStorage,
            paymentStateHolder,
            featuresHandler,
            authHandler,
            connectionCheckUseCase,
        )
        // Cached, so the OTP view model and the card selection interactor share one saved-card
        // store.
        val savedCardsStore = DoubleCheck.provider(SavedCardsStoreFactory(sPayStorage, featuresHandler))
        val createOtpUseCase = CreateOtpUseCaseFactory(
            featuresHandler,
            dataContract,
            sPayStorage,
            otpHandler,
            environment,
        )
        val otpViewModelFactory = OtpViewModelFactory(
            dispatchers,
            dataContract,
            featuresHandler,
            sPayStorage,
            paymentStateHolder,
            authHandler,
            otpHandler,
            errorHandler,
            savedCardsStore,
            createOtpUseCase,
        )
        val cardsViewModelFactory = CardsViewModelFactory(
            dispatchers,
            dataContract,
            sPayStorage,
            paymentStateHolder,
            featuresHandler,
        )
        val resultListFactory = ResultListFactory(dispatchers, dataContract, sPayStorage, paymentStateHolder)
        val orderViewModelFactory = OrderViewModelFactory(dispatchers, dataContract, paymentStateHolder, sPayStorage)
        val sPaySdkViewModelFactory = SPaySdkViewModelFactory(dispatchers, dataContract, paymentStateHolder, sPayStorage)
        val errorViewModelFactory = ErrorViewModelFactory(dispatchers, dataContract, paymentStateHolder, sPayStorage)
        val context3Factory = Context3Factory(dispatchers, dataContract, paymentStateHolder, errorHandler)
        val sPayTimerViewModelFactory = SPayTimerViewModelFactory(
            dispatchers,
            dataContract,
            sPayStorage,
            paymentStateHolder,
            featuresHandler,
        )
        val timeFormatter = TimeFormatterFactory(appContainer.contextProvider)
        val confirmationViewModelFactory = ConfirmationViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
            timeFormatter,
        )
        val amountFormatter = AmountFormatterFactory(dataContract)
        val timerViewModelFactory = TimerViewModelFactory(dispatchers, dataContract, amountFormatter, paymentStateHolder)
        val authFlowInteractor = AuthFlowInteractorFactory(
            dataContract,
            sPayStorage,
            featuresHandler,
            authHandler,
            setCookieHandler,
            seamlessAuthFeature,
            dispatchers,
            paymentRepository,
        )
        val savedCardUseCase = SavedCardUseCaseFactory(paymentRepository)
        val cardSelectionInteractor = CardSelectionInteractorFactory(
            bnplPlanUseCase,
            paymentStateHolder,
            dataContract,
            savedCardUseCase,
            featuresHandler,
            savedCardsStore,
            sPayStorage,
        )
        val paymentResultInteractor = PaymentResultInteractorFactory(
            dataContract,
            dispatchers,
            paymentStateObserver,
            authHandler,
            paymentStateHolder,
            errorHandler,
            appContainer.deviceInfoProvider,
        )
        val authState = AuthStateFactory(authHandler, dispatchers)
        val featureFlagsInteractor = FeatureFlagsInteractorFactory(
            featuresHandler,
            authHandler,
            paymentStateHolder,
            dataContract,
        )
        val orderUseCase = OrderUseCaseFactory(paymentRepository, paymentStateHolder)
        val sdkViewModelFactory = SdkViewModelFactory(
            sPayStorage,
            dataContract,
            paymentStateHolder,
            dispatchers,
            authFlowInteractor,
            authHandler,
            cardSelectionInteractor,
            paymentResultInteractor,
            authState,
            featureFlagsInteractor,
            orderUseCase,
            stringResources,
            phoneFormatter,
            appInfoUseCase,
            featuresHandler,
            environment,
            errorHandler,
            appContainer.localeProvider,
        )
        val confirmPaymentUseCase = ConfirmPaymentUseCaseFactory(paymentRepository, paymentStateHolder)
        val cancelPaymentUseCase = CancelPaymentUseCaseFactory(paymentRepository, paymentStateHolder)
        val paymentPlanViewModelFactory = PaymentPlanViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
            confirmPaymentUseCase,
            orderUseCase,
            bnplStatusUseCase,
            cancelPaymentUseCase,
            responseMapper,
        )
        val paymentPlanInteractor = PaymentPlanInteractorFactory(
            paymentRepository,
            sPayStorage,
            paymentStateHolder,
            dataContract,
        )
        val bnplPlanViewModelFactory = BnplPlanViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
            authHandler,
            paymentPlanInteractor,
            setCookieHandler,
            errorHandler,
        )
        val logoutViewModelFactory = LogoutViewModelFactory(dispatchers, dataContract, paymentStateHolder, errorHandler)
        val successViewModelFactory = SuccessViewModelFactory(dataContract, paymentStateHolder, dispatchers)
        val phoneAuthViewModelFactory = PhoneAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
        )
        val webAuthViewModelFactory = WebAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
            featuresHandler,
            authHandler,
        )
        val pinAuthViewModelFactory = PinAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
        )
        val biometryAuthViewModelFactory = BiometryAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
        )
        val smsAuthViewModelFactory = SmsAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
        )
        val noMatchingCardsViewModelFactory = NoMatchingCardsViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
            otpHandler,
        )
        val otpAuthViewModelFactory = OtpAuthViewModelFactory(
            dispatchers,
            dataContract,
            authFlowInteractor,
            paymentStateHolder,
            sPayStorage,
            otpHandler,
            errorHandler,
            featuresHandler,
        )
        val paymentViewModelFactory = PaymentViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            otpHandler,
            featuresHandler,
            sPayStorage,
            errorHandler,
        )
        val partPaymentViewModelFactory = PartPaymentViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
        )
        val cardDetailsViewModelFactory = CardDetailsViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            errorHandler,
        )
        val feedbackViewModelFactory = FeedbackViewModelFactory(dataContract, paymentStateHolder, dispatchers)
        val sPayAuthViewModelFactory = SPayAuthViewModelFactory(dispatchers, dataContract, paymentStateHolder, errorHandler)
        val bnplViewModelStateFactory = BnplViewModelStateFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
            authHandler,
        )
        val reviewViewModelFactory = ReviewViewModelFactory(dispatchers, dataContract, paymentStateHolder, sPayStorage)
        val redirectViewModelFactory = RedirectViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            sPayStorage,
            errorHandler,
        )
        val bannerViewModelFactory = BannerViewModelFactory(
            dispatchers,
            dataContract,
            paymentStateHolder,
            errorHandler,
            stringResources,
        )
        // View model factories keyed by view model class.
        val viewModelFactories = MapProviderFactory.builder<Class<*>, Any>(35)
            .put(SPayMainViewModel::class.java, mainViewModelFactory)
            .put(WebViewViewModel::class.java, webViewViewModelFactory)
            .put(BnplViewModel::class.java, bnplViewModelFactory)
            .put(SPayBnplViewModel::class.java, sPayBnplViewModelFactory)
            .put(OtpViewModel::class.java, otpViewModelFactory)
            .put(CardsViewModel::class.java, cardsViewModelFactory)
            .put(ResultList::class.java, resultListFactory)
            .put(OrderViewModel::class.java, orderViewModelFactory)
            .put(SPaySdkViewModel::class.java, sPaySdkViewModelFactory)
            .put(ErrorViewModel::class.java, errorViewModelFactory)
            .put(Context3::class.java, context3Factory)
            .put(SPayTimerViewModel::class.java, sPayTimerViewModelFactory)
            .put(ConfirmationViewModel::class.java, confirmationViewModelFactory)
            .put(TimerViewModel::class.java, timerViewModelFactory)
            .put(SdkViewModel::class.java, sdkViewModelFactory)
            .put(PaymentPlanViewModel::class.java, paymentPlanViewModelFactory)
            .put(BnplPlanViewModel::class.java, bnplPlanViewModelFactory)
            .put(LogoutViewModel::class.java, logoutViewModelFactory)
            .put(SuccessViewModel::class.java, successViewModelFactory)
            .put(PhoneAuthViewModel::class.java, phoneAuthViewModelFactory)
            .put(WebAuthViewModel::class.java, webAuthViewModelFactory)
            .put(PinAuthViewModel::class.java, pinAuthViewModelFactory)
            .put(BiometryAuthViewModel::class.java, biometryAuthViewModelFactory)
            .put(SmsAuthViewModel::class.java, smsAuthViewModelFactory)
            .put(NoMatchingCardsViewModel::class.java, noMatchingCardsViewModelFactory)
            .put(OtpAuthViewModel::class.java, otpAuthViewModelFactory)
            .put(PaymentViewModel::class.java, paymentViewModelFactory)
            .put(PartPaymentViewModel::class.java, partPaymentViewModelFactory)
            .put(CardDetailsViewModel::class.java, cardDetailsViewModelFactory)
            .put(FeedbackViewModel::class.java, feedbackViewModelFactory)
            .put(SPayAuthViewModel::class.java, sPayAuthViewModelFactory)
            .put(BnplViewModelState::class.java, bnplViewModelStateFactory)
            .put(ReviewViewModel::class.java, reviewViewModelFactory)
            .put(RedirectViewModel::class.java, redirectViewModelFactory)
            .put(BannerViewModel::class.java, bannerViewModelFactory)
            .build()
        // The map holds 35 entries, one factory per view model class. It stores providers rather
        // than view models, so each view model is created only when looked up. The map itself is
        // cached, and a class absent from it has no factory here.
        viewModelsProvider = DoubleCheck.provider(ViewModelsFactory(viewModelFactories))
    }

    /**
     * Builds a new interactor on every call, with a new repository and new error handlers. Only
     * the cached storage, data source and seamless auth feature are shared with the rest of the
     * graph.
     */
    fun authorizationInteractor(): AuthorizationInteractor {
        // Each get() result is cast at once, so a provider yielding another type throws
        // ClassCastException before anything is constructed.
        val dataContract = appContainer.dataContractProvider.get() as SPayDataContract
        val sPayStorage = sPayStorageProvider.get() as SPayStorage
        val featuresHandler = appContainer.featuresHandlerProvider.get() as FeaturesHandler
        val authHandler = appContainer.authHandlerProvider.get() as AuthHandler
        val setCookieHandler = appContainer.setCookieHandlerProvider.get() as SetCookieHandler
        val seamlessAuthFeature = seamlessAuthFeatureProvider.get() as SeamlessAuthFeature
        val metricFacade = appContainer.metricFacade()
        val sPayDataSource = sPayDataSourceProvider.get() as SPayDataSource
        // This reads the same providers as dataContract and featuresHandler above. The results are
        // the same objects only if appContainer caches those providers.
        val sPayDataContract = appContainer.dataContractProvider.get() as SPayDataContract
        val repositoryFeaturesHandler = appContainer.featuresHandlerProvider.get() as FeaturesHandler
        // metricFacade() is called a second time. Whether it returns the instance passed to the
        // interactor depends on appContainer.
        val repositoryMetricFacade = appContainer.metricFacade()
        // checkNotNullFromProvides throws NullPointerException on null. A constructor result is
        // never null, so these checks never throw here.
        val networkErrorHandler: NetworkErrorHandler =
            Preconditions.checkNotNullFromProvides(NetworkErrorHandlerImpl())
        // The repository receives networkErrorHandler and then a second, separate
        // NetworkErrorHandlerImpl, so the two handlers are distinct instances.
        val sPayRepository: SPayRepository = Preconditions.checkNotNullFromProvides(
            SPayRepositoryImpl(
                sPayDataSource,
                sPayDataContract,
                repositoryFeaturesHandler,
                repositoryMetricFacade,
                networkErrorHandler,
                NetworkErrorHandlerImpl(),
                ApiResponseErrorHandlerImpl(),
            ),
        )
        return Preconditions.checkNotNullFromProvides(
            AuthorizationInteractor(
                dataContract,
                sPayStorage,
                featuresHandler,
                authHandler,
                setCookieHandler,
                seamlessAuthFeature,
                metricFacade,
                sPayRepository,
            ),
        )
    }
}
