/*
 * Dagger factory that assembles a PaymentViewModel from 31 dependency sources. The constructor
 * only stores the sources, and nothing is resolved until get(). get() asks every source once,
 * casts each result to the type PaymentViewModel expects, and passes all 31 values positionally in
 * the same order as the fields. Each get() call builds a new PaymentViewModel; whether the
 * dependencies themselves are fresh depends on their sources. A source that throws, or a result of
 * the wrong type, aborts get() before the view model is built.
 */
package spay.payment;

import javax.inject.Provider;
import dagger.internal.Factory;
public final class PaymentViewModelProvider implements Factory {

    /**
     * Fields typed as raw Provider accept any provider, so the compiler cannot check what they
     * yield; a mismatch shows up only as a ClassCastException in get().
     */
    public final Provider sPayStorageProvider;
    public final Provider sPayDataContractProvider;
    /**
     * Declared as Repository rather than as a Provider, yet get() still calls get() on it and
     * casts the result to CommonRepository.
     */
    public final Repository commonRepositoryProvider;
    /**
     * Fields typed with a specific provider class narrow what the constructor accepts, unlike the
     * raw Provider fields.
     */
    public final FraudInitProvider fraudInitProvider;
    public final SPayViewModelProvider2 sPayViewModelProvider2;
    public final ProfileInteractorProvider profileInteractorProvider;
    public final BindingInteractorProvider bindingInteractorProvider;
    public final CardsInteractorProvider cardsInteractorProvider;
    public final SetSPayDataProvider setSPayDataProvider;
    public final OrderScreenInteractorProvider orderScreenInteractorProvider;
    public final Provider remoteFlagsProvider;
    public final Provider loyaltyInteractorProvider;
    public final Provider sdkReducerProvider;
    public final SPayViewModelProvider spayViewModelProvider;
    public final Provider promoInteractorProvider;
    public final RepoWrapperProvider repoWrapperProvider;
    public final Provider sdkConfigRepositoryProvider;
    public final BnplInteractorProvider bnplInteractorProvider;
    public final RepositoryProvider metricFacadeProvider;
    public final Provider sessionRepositoryProvider;
    public final Provider otpInteractorProvider;
    public final Provider splitInteractorProvider;
    public final Provider navigationRouterProvider;
    public final ResourceManagerProvider resourceManagerProvider;
    public final DeviceInfoProvider deviceInfoProvider;
    public final TokenStorageProvider tokenStorageProvider;
    public final AuthRepositoryProvider authRepositoryProvider;
    public final SbpInteractorProvider sbpInteractorProvider;
    public final ConsentRepositoryProvider consentRepositoryProvider;
    public final Provider paymentConstantsProvider;
    public final SdkContextProvider sdkContextProvider;

    /**
     * Arguments are stored unchanged with no null checks, so a null source is noticed only when
     * get() calls it. Order matters: passing sessionRepositoryProvider and otpInteractorProvider
     * swapped still compiles, since both are raw Providers, but get() then throws
     * ClassCastException when it casts the session source's result to SessionRepository.
     */
    public PaymentViewModelProvider(Provider sPayStorageProvider,
            Provider sPayDataContractProvider,
            Repository commonRepositoryProvider,
            FraudInitProvider fraudInitProvider,
            SPayViewModelProvider2 sPayViewModelProvider2,
            ProfileInteractorProvider profileInteractorProvider,
            BindingInteractorProvider bindingInteractorProvider,
            CardsInteractorProvider cardsInteractorProvider,
            SetSPayDataProvider setSPayDataProvider,
            OrderScreenInteractorProvider orderScreenInteractorProvider,
            Provider remoteFlagsProvider,
            Provider loyaltyInteractorProvider,
            Provider sdkReducerProvider,
            SPayViewModelProvider spayViewModelProvider,
            Provider promoInteractorProvider,
            RepoWrapperProvider repoWrapperProvider,
            Provider sdkConfigRepositoryProvider,
            BnplInteractorProvider bnplInteractorProvider,
            RepositoryProvider metricFacadeProvider,
            Provider sessionRepositoryProvider,
            Provider otpInteractorProvider,
            Provider splitInteractorProvider,
            Provider navigationRouterProvider,
            ResourceManagerProvider resourceManagerProvider,
            DeviceInfoProvider deviceInfoProvider,
            TokenStorageProvider tokenStorageProvider,
            AuthRepositoryProvider authRepositoryProvider,
            SbpInteractorProvider sbpInteractorProvider,
            ConsentRepositoryProvider consentRepositoryProvider,
            Provider paymentConstantsProvider,
            SdkContextProvider sdkContextProvider) {
        // Plain assignments only, so building this factory never touches any dependency.
        this.sPayStorageProvider = sPayStorageProvider;
        this.sPayDataContractProvider = sPayDataContractProvider;
        this.commonRepositoryProvider = commonRepositoryProvider;
        this.fraudInitProvider = fraudInitProvider;
        this.sPayViewModelProvider2 = sPayViewModelProvider2;
        this.profileInteractorProvider = profileInteractorProvider;
        this.bindingInteractorProvider = bindingInteractorProvider;
        this.cardsInteractorProvider = cardsInteractorProvider;
        this.setSPayDataProvider = setSPayDataProvider;
        this.orderScreenInteractorProvider = orderScreenInteractorProvider;
        this.remoteFlagsProvider = remoteFlagsProvider;
        this.loyaltyInteractorProvider = loyaltyInteractorProvider;
        this.sdkReducerProvider = sdkReducerProvider;
        this.spayViewModelProvider = spayViewModelProvider;
        this.promoInteractorProvider = promoInteractorProvider;
        this.repoWrapperProvider = repoWrapperProvider;
        this.sdkConfigRepositoryProvider = sdkConfigRepositoryProvider;
        this.bnplInteractorProvider = bnplInteractorProvider;
        this.metricFacadeProvider = metricFacadeProvider;
        this.sessionRepositoryProvider = sessionRepositoryProvider;
        this.otpInteractorProvider = otpInteractorProvider;
        this.splitInteractorProvider = splitInteractorProvider;
        this.navigationRouterProvider = navigationRouterProvider;
        this.resourceManagerProvider = resourceManagerProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.tokenStorageProvider = tokenStorageProvider;
        this.authRepositoryProvider = authRepositoryProvider;
        this.sbpInteractorProvider = sbpInteractorProvider;
        this.consentRepositoryProvider = consentRepositoryProvider;
        this.paymentConstantsProvider = paymentConstantsProvider;
        this.sdkContextProvider = sdkContextProvider;
    }

    /**
     * Resolves all 31 dependencies on every call, in field order, then builds a new
     * PaymentViewModel; nothing from an earlier call is cached here.
     */
    @Override
    public Object get() {

        // Each line asks its source once and casts at once, so a wrong-typed result fails here
        // before any later source is asked; a source that throws stops the sequence the same way.
        SPayStorage sPayStorage = (SPayStorage) sPayStorageProvider.get();
        SPayDataContract sPayDataContract = (SPayDataContract) sPayDataContractProvider.get();
        CommonRepository commonRepository = (CommonRepository) commonRepositoryProvider.get();
        FraudInitAction fraudInitAction = (FraudInitAction) fraudInitProvider.get();
        // sPayViewModelProvider2 yields a Sdk2Holder, while spayViewModelProvider further down
        // yields a SdkViewModelHolder; keep the two apart when reordering.
        Sdk2Holder sdk2Holder = (Sdk2Holder) sPayViewModelProvider2.get();
        ProfileInteractor profileInteractor = (ProfileInteractor) profileInteractorProvider.get();
        BindingInteractor bindingInteractor = (BindingInteractor) bindingInteractorProvider.get();
        CardsInteractor cardsInteractor = (CardsInteractor) cardsInteractorProvider.get();
        SetSPayData setSPayData = (SetSPayData) setSPayDataProvider.get();
        OrderScreenInteractor orderScreenInteractor = (OrderScreenInteractor) orderScreenInteractorProvider.get();
        RemoteFlagsHolder remoteFlagsHolder = (RemoteFlagsHolder) remoteFlagsProvider.get();
        LoyaltyInteractor loyaltyInteractor = (LoyaltyInteractor) loyaltyInteractorProvider.get();
        SdkReducer sdkReducer = (SdkReducer) sdkReducerProvider.get();
        SdkViewModelHolder sdkViewModelHolder = (SdkViewModelHolder) spayViewModelProvider.get();
        PromoInteractor promoInteractor = (PromoInteractor) promoInteractorProvider.get();
        RepoWrapper repoWrapper = (RepoWrapper) repoWrapperProvider.get();
        SdkConfigRepository sdkConfigRepository = (SdkConfigRepository) sdkConfigRepositoryProvider.get();
        BnplInteractor bnplInteractor = (BnplInteractor) bnplInteractorProvider.get();
        // MetricFacade comes from metricFacadeProvider, whose declared class is
        // RepositoryProvider; this cast is what fixes the result type.
        MetricFacade metricFacade = (MetricFacade) metricFacadeProvider.get();
        SessionRepository sessionRepository = (SessionRepository) sessionRepositoryProvider.get();
        OtpInteractor otpInteractor = (OtpInteractor) otpInteractorProvider.get();
        SplitInteractor splitInteractor = (SplitInteractor) splitInteractorProvider.get();
        NavigationRouter navigationRouter = (NavigationRouter) navigationRouterProvider.get();
        ResourceManager resourceManager = (ResourceManager) resourceManagerProvider.get();
        DeviceInfo deviceInfo = (DeviceInfo) deviceInfoProvider.get();
        TokenStorage tokenStorage = (TokenStorage) tokenStorageProvider.get();
        AuthRepository authRepository = (AuthRepository) authRepositoryProvider.get();
        SbpInteractor sbpInteractor = (SbpInteractor) sbpInteractorProvider.get();
        ConsentRepository consentRepository = (ConsentRepository) consentRepositoryProvider.get();
        // The result is cast to the PaymentConstants interface, so this source must yield an
        // object implementing it.
        PaymentConstants paymentConstants = (PaymentConstants) paymentConstantsProvider.get();
        // Resolved last; if it fails, all earlier sources have already been asked, so any side
        // effects of those calls have already happened.
        SdkContext sdkContext = (SdkContext) sdkContextProvider.get();

        // Arguments go in positionally, in the same order as the fields and the calls above.
        // Adding a dependency therefore means adding a field, a constructor argument, a get line
        // and an argument here, each in matching position.
        return new PaymentViewModel(
                sPayStorage,
                sPayDataContract,
                commonRepository,
                fraudInitAction,
                sdk2Holder,
                profileInteractor,
                bindingInteractor,
                cardsInteractor,
                setSPayData,
                orderScreenInteractor,
                remoteFlagsHolder,
                loyaltyInteractor,
                sdkReducer,
                sdkViewModelHolder,
                promoInteractor,
                repoWrapper,
                sdkConfigRepository,
                bnplInteractor,
                metricFacade,
                sessionRepository,
                otpInteractor,
                splitInteractor,
                navigationRouter,
                resourceManager,
                deviceInfo,
                tokenStorage,
                authRepository,
                sbpInteractor,
                consentRepository,
                paymentConstants,
                sdkContext
        );
    }

}
