/*
 * Builds, inside its constructor and in a fixed order, the provider graph for the payment screens
 * from a SharedComponent, per-feature components and modules, and the payment and UI parameters.
 * Repositories, interactors, stores, routers and workers are passed through c_2.b, while plain
 * values such as the payment parameters and the checkout and contract view model factories go
 * through e_2.a. Each later factory takes earlier providers as arguments, so the same user auth
 * repository, payment auth repository, user auth interactor and metrics provider objects reach the
 * contract, tokenize, checkout and payment auth branches. After construction,
 * createViewModelFactory puts the tokenize, user auth, payment auth and unbind card view model
 * factories under string keys in a ViewModelKeyedFactory.
 */
package ru.evtatia.sdk.kassa.payments.di.component

import androidx.lifecycle.ViewModelKeyedFactory
import androidx.lifecycle.g0_2
import q7.c_2
import q7.d_2
import q7.e_2
import q7.f_2
import q7.i_2
import q7.j_2
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentParameters
import ru.evtatia.sdk.kassa.payments.checkoutParameters.UiParameters
import ru.evtatia.sdk.kassa.payments.contract.ContractViewModelDependencies
import ru.evtatia.sdk.kassa.payments.contract.ContractViewModelFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractComponent
import ru.evtatia.sdk.kassa.payments.contract.di.ContractInteractorModule
import ru.evtatia.sdk.kassa.payments.contract.di.ContractPaymentFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractRepositoryFactory
import ru.evtatia.sdk.kassa.payments.contract.di.ContractRouterFactory
import ru.evtatia.sdk.kassa.payments.di.CheckoutDependencies
import ru.evtatia.sdk.kassa.payments.di.CheckoutViewModelFactory
import ru.evtatia.sdk.kassa.payments.di.module.ApiModule
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutDataModule_CheckoutDataProviderFactory_Factory
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutModule_CheckoutProviderFactory
import ru.evtatia.sdk.kassa.payments.di.module.ContractModule
import ru.evtatia.sdk.kassa.payments.di.module.MoneyAuthModule
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentAuthRepositoryModule
import ru.evtatia.sdk.kassa.payments.di.module.PaymentMethodsModule
import ru.evtatia.sdk.kassa.payments.di.module.ShopModule
import ru.evtatia.sdk.kassa.payments.di.module.StorageModule
import ru.evtatia.sdk.kassa.payments.di.module.UnbindDataModule
import ru.evtatia.sdk.kassa.payments.di.module.UserDataModule
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthComponent
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthHandlerFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthMiddlewareFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthRepositoryFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthRouterFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthSenderFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthStoreFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthViewModelFactory
import ru.evtatia.sdk.kassa.payments.paymentAuth.di.PaymentAuthWorkerFactory
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeComponent
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeRepositoryFactory
import ru.evtatia.sdk.kassa.payments.tokenize.di.TokenizeViewModelFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardInteractorFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardRepositoryFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindCardViewModelFactory
import ru.evtatia.sdk.kassa.payments.unbind.di.UnbindComponent
import ru.evtatia.sdk.kassa.payments.userAuth.di.MetricsProvider
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthComponent
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthInteractorFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthLoaderFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthRepositoryFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthStoreFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthViewModelFactory
import ru.evtatia.sdk.kassa.payments.userAuth.di.UserAuthWorkerFactory

/**
 * Wires the dependencies of the tokenize, money auth, payment auth and unbind card screens
 * and builds the view model factory that serves them by key.
 */
internal class PaymentComponent(
    val sharedComponent: SharedComponent,
    tokenizeComponent: TokenizeComponent,
    moneyAuthModule: MoneyAuthModule,
    contractComponent: ContractComponent,
    apiModule: ApiModule,
    storageModule: StorageModule,
    networkModule: NetworkModule,
    userAuthComponent: UserAuthComponent,
    paymentAuthComponent: PaymentAuthComponent,
    unbindComponent: UnbindComponent,
    shopModule: ShopModule,
    paymentParameters: PaymentParameters,
    uiParameters: UiParameters,
) {
    /**
     * The constructor parameters uiParameters and paymentParameters are not properties, so these
     * two fields keep their values after init.
     */
    val uiParameters: UiParameters
    val paymentParameters: PaymentParameters
    /**
     * This same object is handed to UserAuthInteractorFactory, ContractRepositoryFactory and
     * TokenizeRepositoryFactory, so all three share one user auth repository provider.
     */
    val userAuthRepositoryProvider: j_2
    /**
     * Consumed by CheckoutDependencies, ContractViewModelDependencies, PaymentAuthRepositoryModule
     * and TokenizeViewModelFactory.
     */
    val userAuthInteractorProvider: j_2
    /**
     * Holds paymentParameters through e_2.a; most factories below take it, so it is built before
     * the checkout provider, its first consumer.
     */
    val paymentParametersProvider: d_2
    val checkoutProviderProvider: j_2
    val paymentMethodsModule: PaymentMethodsModule
    /**
     * Passed to CheckoutDependencies, ContractViewModelDependencies, PaymentAuthRepositoryModule
     * and TokenizeViewModelFactory.
     */
    val metricsProvider: j_2
    /**
     * Shared by ContractPaymentFactory, ContractRouterFactory, TokenizeRepositoryFactory and
     * PaymentAuthMiddlewareFactory.
     */
    val paymentAuthRepositoryProvider: j_2
    val contractInteractorProvider: j_2
    val contractModuleProvider: j_2
    /**
     * Feeds both the checkout side, through UnbindDataModule, and the unbind card screen, through
     * UnbindCardRepositoryFactory.
     */
    val unbindCardInteractorProvider: j_2
    /**
     * Unlike the four directly held view model factories below, these two are wrapped with e_2.a
     * and are kept outside the keyed map that createViewModelFactory builds.
     */
    val checkoutViewModelFactoryProvider: d_2
    val contractViewModelFactoryProvider: d_2
    val tokenizeRepositoryProvider: j_2
    val paymentAuthRepositoryModuleProvider: j_2
    /**
     * These four are the factories that createViewModelFactory registers by key.
     */
    val tokenizeViewModelFactory: TokenizeViewModelFactory
    val userAuthViewModelFactory: UserAuthViewModelFactory
    val paymentAuthRouterProvider: j_2
    val paymentAuthHandlerProvider: j_2
    val paymentAuthViewModelFactory: PaymentAuthViewModelFactory
    val unbindCardViewModelFactory: UnbindCardViewModelFactory

    /**
     * Each local or field here is passed on only after it has been assigned, so moving a step
     * above the providers it takes would hand an uninitialized value to the factory or fail to
     * compile.
     */
    init {
        this.uiParameters = uiParameters
        this.paymentParameters = paymentParameters
        // Draws on the shared payment repository and secure storage; it must exist before the user
        // auth interactor, which takes it as an argument.
        this.userAuthRepositoryProvider = c_2.b(
            UserAuthRepositoryFactory(
                userAuthComponent,
                sharedComponent.paymentRepository, // From SharedComponent
                sharedComponent.secureStorage, // From SharedComponent
            )
        )
        this.userAuthInteractorProvider = c_2.b(
            UserAuthInteractorFactory(
                userAuthComponent,
                sharedComponent.paymentOptions, // From SharedComponent
                userAuthRepositoryProvider,
            )
        )
        this.paymentParametersProvider = e_2.a(paymentParameters)
        // Combines the network module with the shared context, payment repository, tmxProvider,
        // checkout provider and payment methods provider, plus the payment parameters provider
        // built just above.
        this.checkoutProviderProvider = c_2.b(
            CheckoutModule_CheckoutProviderFactory(
                networkModule,
                sharedComponent.context, // From SharedComponent
                paymentParametersProvider,
                sharedComponent.paymentRepository, // From SharedComponent
                sharedComponent.tmxProvider, // From SharedComponent
                sharedComponent.checkoutProvider, // From SharedComponent
                sharedComponent.paymentMethodsProvider, // From SharedComponent
            )
        )
        // Kept local because its only consumer is PaymentMethodsModule, constructed next.
        val checkoutDataProvider = c_2.b(
            CheckoutDataModule_CheckoutDataProviderFactory_Factory(
                apiModule,
                sharedComponent.paymentMethodsProvider, // From SharedComponent
                sharedComponent.paymentRepository, // From SharedComponent
            )
        )
        // Built as a plain object rather than through c_2.b; both CheckoutDependencies and
        // UserAuthViewModelFactory receive this same instance.
        this.paymentMethodsModule = PaymentMethodsModule(
            storageModule,
            paymentParametersProvider,
            checkoutProviderProvider,
            sharedComponent.paymentInfoProvider, // From SharedComponent
            checkoutDataProvider,
            sharedComponent.paymentOptions, // From SharedComponent
            sharedComponent.userDataProvider, // From SharedComponent
            sharedComponent.optionListProvider, // From SharedComponent
            sharedComponent.checkoutProvider, // From SharedComponent
            sharedComponent.context // From SharedComponent
        )
        // Takes only userAuthComponent, so it has no ordering constraint beyond preceding its four
        // consumers.
        this.metricsProvider = c_2.b(MetricsProvider(userAuthComponent))
        // Must precede ContractPaymentFactory, which is the first of its four consumers.
        this.paymentAuthRepositoryProvider = c_2.b(
            PaymentAuthRepositoryFactory(
                paymentAuthComponent,
                sharedComponent.paymentRepository, // From SharedComponent
                sharedComponent.secureStorage, // From SharedComponent
            )
        )
        // Receives the widest set of shared inputs in this graph; its only consumer is
        // ContractInteractorModule, so it stays local.
        val contractPaymentProvider = c_2.b(
            ContractPaymentFactory(
                contractComponent,
                sharedComponent.context, // From SharedComponent
                sharedComponent.metrics, // From SharedComponent
                sharedComponent.paymentOptions, // From SharedComponent
                sharedComponent.secureStorage, // From SharedComponent
                paymentAuthRepositoryProvider,
                sharedComponent.paymentAuthProvider, // From SharedComponent
                paymentParametersProvider,
                sharedComponent.paymentOptionProvider, // From SharedComponent
                sharedComponent.paymentOptionInfoProvider, // From SharedComponent
                sharedComponent.shopPropertiesProvider, // From SharedComponent
                sharedComponent.configProvider, // From SharedComponent
                sharedComponent.userDataProvider // From SharedComponent
            )
        )
        // The resulting interactor reaches both CheckoutDependencies and
        // ContractViewModelDependencies.
        this.contractInteractorProvider = c_2.b(
            ContractInteractorModule(
                contractComponent,
                contractPaymentProvider,
            )
        )
        // The only place moneyAuthModule enters the graph; it is combined with the shared context
        // and the payment parameters provider.
        this.contractModuleProvider = c_2.b(
            ContractModule(
                moneyAuthModule,
                sharedComponent.context, // From SharedComponent
                paymentParametersProvider)
        )
        // Built before UnbindDataModule and UnbindCardRepositoryFactory, which both take it.
        this.unbindCardInteractorProvider = c_2.b(
            UnbindCardInteractorFactory(
                unbindComponent,
                sharedComponent.paymentRepository, // From SharedComponent
                sharedComponent.paymentMethodsProvider, // From SharedComponent
            )
        )
        // UnbindDataModule and UserDataModule are locals whose only consumer is
        // CheckoutDependencies.
        val unbindDataModule = UnbindDataModule(storageModule, unbindCardInteractorProvider, sharedComponent.userDataProvider)
        val userDataModule = UserDataModule(storageModule, sharedComponent.checkoutProvider)
        // Bundles the payment methods module, the user auth, contract and unbind pieces and
        // several shared providers into one object for CheckoutViewModelFactory.
        val checkoutDependencies = CheckoutDependencies(
            paymentMethodsModule,
            paymentParametersProvider,
            sharedComponent.storage, // From SharedComponent
            userAuthInteractorProvider,
            metricsProvider,
            contractInteractorProvider,
            contractModuleProvider,
            unbindDataModule,
            sharedComponent.optionListProvider, // From SharedComponent
            userDataModule,
            sharedComponent.checkoutProvider, // From SharedComponent
        )
        this.checkoutViewModelFactoryProvider = e_2.a(CheckoutViewModelFactory(checkoutDependencies))
        // Local because ContractRepositoryFactory is its only consumer; the payment auth store
        // further down uses sharedComponent.userAuthStoreProvider instead.
        val userAuthStoreFactory = c_2.b(
            UserAuthStoreFactory(
                userAuthComponent,
                sharedComponent.context, // From SharedComponent
                sharedComponent.metrics // From SharedComponent
            )
        )
        val contractRepositoryProvider = c_2.b(
            ContractRepositoryFactory(
                contractComponent,
                sharedComponent.userDataProvider, // From SharedComponent
                userAuthRepositoryProvider,
                userAuthStoreFactory,
                sharedComponent.secureStorage, // From SharedComponent
                sharedComponent.optionListProvider, // From SharedComponent
                paymentParametersProvider
            )
        )
        // Overlaps with CheckoutDependencies in storage, the user auth interactor, metrics, the
        // contract interactor, the contract module, the option list and checkout providers, and
        // adds the context, the contract repository, user data and secure storage.
        val contractViewModelDependencies = ContractViewModelDependencies(
            sharedComponent.context, // From SharedComponent
            contractRepositoryProvider,
            paymentParametersProvider,
            contractInteractorProvider,
            sharedComponent.storage, // From SharedComponent
            userAuthInteractorProvider,
            contractModuleProvider,
            sharedComponent.userDataProvider, // From SharedComponent
            sharedComponent.secureStorage, // From SharedComponent
            metricsProvider,
            sharedComponent.optionListProvider, // From SharedComponent
            sharedComponent.checkoutProvider, // From SharedComponent
        )
        this.contractViewModelFactoryProvider = e_2.a(ContractViewModelFactory(contractViewModelDependencies))
        // Its only consumer is TokenizeRepositoryFactory, so the tokenize repository ties this
        // contract router together with the user auth and payment auth repositories.
        val contractRouterProvider = c_2.b(
            ContractRouterFactory(
                contractComponent,
                sharedComponent.paymentRepository,
                paymentParametersProvider,
                sharedComponent.secureProvider,
                sharedComponent.paymentMethodsProvider,
                paymentAuthRepositoryProvider,
                sharedComponent.paymentAuthProvider)
        )
        this.tokenizeRepositoryProvider = c_2.b(
            TokenizeRepositoryFactory(tokenizeComponent,
                sharedComponent.userDataProvider,
                contractRouterProvider,
                userAuthRepositoryProvider,
                paymentAuthRepositoryProvider)
        )
        // Built from shopModule, shared storage, the user auth interactor and metrics;
        // TokenizeViewModelFactory is its only consumer.
        this.paymentAuthRepositoryModuleProvider = c_2.b(
            PaymentAuthRepositoryModule(
                shopModule,
                sharedComponent.storage, // From SharedComponent
                userAuthInteractorProvider,
                metricsProvider,
            )
        )
        // uiParameters enters the graph only here, wrapped inline with e_2.a; that wrapper is not
        // stored, while the field keeps the raw value.
        this.tokenizeViewModelFactory = TokenizeViewModelFactory(
            tokenizeComponent,
            tokenizeRepositoryProvider,
            sharedComponent.storage, // From SharedComponent
            paymentAuthRepositoryModuleProvider,
            paymentParametersProvider,
            e_2.a(uiParameters),
            sharedComponent.secureStorage, // From SharedComponent
            userAuthInteractorProvider,
            metricsProvider
        )
        // Start of a worker, loader, view model factory chain: the worker feeds
        // UserAuthLoaderFactory, whose result goes into UserAuthViewModelFactory.
        val userAuthWorkerFactory = c_2.b(
            UserAuthWorkerFactory(
                userAuthComponent,
                sharedComponent.context,
                paymentParametersProvider,
                sharedComponent.metrics
            )
        )
        val userAuthLoaderFactory = c_2.b(
            UserAuthLoaderFactory(
                userAuthComponent,
                userAuthWorkerFactory,
            )
        )
        this.userAuthViewModelFactory = UserAuthViewModelFactory(
            userAuthComponent,
            sharedComponent.storage, // From SharedComponent
            paymentParametersProvider,
            sharedComponent.paymentAuthProvider, // From SharedComponent
            sharedComponent.paymentOptions, // From SharedComponent
            sharedComponent.secureStorage, // From SharedComponent
            paymentMethodsModule,
            userAuthLoaderFactory,
            sharedComponent.userDataProvider // From SharedComponent
        )
        // Takes the shared unbind and user auth store providers; the router built next is its only
        // consumer.
        val paymentAuthStoreFactory = c_2.b(
            PaymentAuthStoreFactory(
                paymentAuthComponent,
                sharedComponent.metrics, // From SharedComponent
                sharedComponent.unbindProvider, // From SharedComponent
                sharedComponent.userAuthStoreProvider // From SharedComponent
            )
        )
        // The same router feeds both the payment auth worker and the sender, and each of them also
        // takes the shared payment repository.
        this.paymentAuthRouterProvider = c_2.b(
            PaymentAuthRouterFactory(
                paymentAuthComponent,
                sharedComponent.secureProvider, // From SharedComponent
                sharedComponent.paymentAuthProvider, // From SharedComponent
                paymentAuthStoreFactory)
        )
        val paymentAuthWorkerFactory = c_2.b(
            PaymentAuthWorkerFactory(
                paymentAuthComponent,
                sharedComponent.paymentRepository,
                paymentAuthRouterProvider
            )
        )
        // Wraps the worker; the handler is one of the two payment auth inputs to
        // PaymentAuthViewModelFactory.
        this.paymentAuthHandlerProvider = c_2.b(
            PaymentAuthHandlerFactory(
                paymentAuthComponent,
                paymentAuthWorkerFactory)
        )
        // The sender feeds the middleware, which also takes the shared payment options,
        // tmxProvider and the payment auth repository.
        val paymentAuthSenderFactory = c_2.b(
            PaymentAuthSenderFactory(
                paymentAuthComponent,
                sharedComponent.paymentRepository,
                paymentAuthRouterProvider)
        )
        val paymentAuthMiddlewareFactory = c_2.b(
            PaymentAuthMiddlewareFactory(
                paymentAuthComponent,
                paymentAuthSenderFactory,
                sharedComponent.paymentOptions, // From SharedComponent
                paymentAuthRepositoryProvider,
                sharedComponent.tmxProvider)
        )
        // The two branches from the router, worker to handler and sender to middleware, meet here
        // together with shared storage.
        this.paymentAuthViewModelFactory = PaymentAuthViewModelFactory(
            paymentAuthComponent,
            paymentAuthHandlerProvider,
            paymentAuthMiddlewareFactory,
            sharedComponent.storage // From SharedComponent
        )
        // Uses the same unbind card interactor as the UnbindDataModule on the checkout side, so
        // both paths share it.
        val unbindCardRepositoryFactory = c_2.b(
            UnbindCardRepositoryFactory(
                unbindComponent,
                unbindCardInteractorProvider,
                sharedComponent.userDataProvider
            )
        )
        this.unbindCardViewModelFactory = UnbindCardViewModelFactory(
            unbindComponent,
            sharedComponent.storage, // From SharedComponent
            unbindCardRepositoryFactory
        )
    }


    /**
     * Builds a new keyed factory on every call from the four view model factories stored during
     * init; nothing in the shown code caches the result.
     */
    fun createViewModelFactory(): g0_2.c_2 {
        val viewModelFactoryModule = sharedComponent.viewModelFactoryModule
        // Keys are exact strings: "TOKENIZE", "MoneyAuth" (served by the user auth factory),
        // "PAYMENT_AUTH" and "UNBIND_CARD"; the as cast throws ClassCastException if i_2.e returns
        // anything other than g0_2.c_2.
        return i_2.e(ViewModelKeyedFactory(f_2.b(4)
            .c("TOKENIZE", tokenizeViewModelFactory)
            .c("MoneyAuth", userAuthViewModelFactory)
            .c("PAYMENT_AUTH", paymentAuthViewModelFactory)
            .c("UNBIND_CARD", unbindCardViewModelFactory)
            .a())) as g0_2.c_2
    }
}
