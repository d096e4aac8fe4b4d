package spay.payment

import android.content.Context
import coil.ImageLoader
import di.CachingProvider
import di.ContextProviderFactory
import di.Provider
import di.ViewModelFactoryHelper
import inject.Source
import spay.sdk.SPaySdkApp

/**
 * Hand-wired dependency graph for the payment SDK. Each provider takes ones created earlier in
 * init, so a provider must be assigned before any later line passes it on.
 */
class SdkComponent(
    scopeHolder: CoroutineScopeHolder,
    columnNames: ColumnNames,
    retrofitModule: RetrofitModule,
    formatMapping: FormatMapping,
    context: Context,
) : SdkModule {
    val self: SdkComponent = this

    val context: Context
    val settings: FormatMapping
    val host: ColumnNames

    val merchantOptionsRepository: Source<*>
    val contextProvider: Provider<Context>
    val securePreferences: Source<*>
    val defaultPreferences: Source<*>
    val loggingContract: Source<*>
    val featuresHandler: Source<*>
    val sPayDataContract: Source<*>
    val userIdManager: Source<*>
    val metricFacadeFactory: MetricFacadeFactory
    val preferencesMetricProvider: Source<*>
    val repositoryProvider: Source<*>
    val loggingOptionsProvider: Source<*>
    val apiClient: Source<*>
    val imageLoader: Source<*>
    val stateHolderFactory: StateHolderFactory
    val interactorFactory: InteractorFactory
    val contextInteractorFactory: ContextInteractorFactory
    val featureContextProvider: Source<*>
    val formatMappingFactory: FormatMappingFactory

    // Providers are created in dependency order; cached ones are built once and reused.
    init {
        this.context = context
        settings = formatMapping
        host = columnNames
        merchantOptionsRepository = CachingProvider.of(MerchantOptionsRepositoryProvider())
        contextProvider = ContextProviderFactory.create(context)
        securePreferences = CachingProvider.of(ContextPreferencesProvider(contextProvider))
        defaultPreferences = CachingProvider.of(DefaultPreferencesProvider(contextProvider))
        loggingContract = CachingProvider.of(LoggingContractProvider())
        val contextFactory = ContextFactory(contextProvider)
        featuresHandler = CachingProvider.of(FeaturesHandlerProvider())
        // One cached holder is shared by sPayDataContract and userIdManager, so both see the same
        // scope holder instance.
        val scopeHolderProvider = CachingProvider.of(ScopeHolderProvider(scopeHolder))
        sPayDataContract = CachingProvider.of(SPayDataContractProvider(scopeHolderProvider))
        userIdManager = CachingProvider.of(UserIdManagerProvider(defaultPreferences, scopeHolderProvider))
        val emptyMarkerFactory = EmptyMarkerFactory()
        val appNameUtilFactory = AppNameUtilFactory(contextProvider)
        metricFacadeFactory = MetricFacadeFactory(
            contextProvider,
            featuresHandler,
            sPayDataContract,
            userIdManager,
            emptyMarkerFactory,
            appNameUtilFactory
        )
        preferencesMetricProvider = CachingProvider.of(PreferencesMetricProvider(securePreferences, metricFacadeFactory))
        val defaultInstanceProvider = CachingProvider.of(DefaultInstanceProvider())
        repositoryProvider = CachingProvider.of(
            RepositoryProvider(
                contextFactory,
                preferencesMetricProvider,
                sPayDataContract,
                defaultInstanceProvider,
                userIdManager
            )
        )
        val mapperFactory = MapperFactory()
        val mappedRepositoryFactory = MappedRepositoryFactory(repositoryProvider, mapperFactory)
        loggingOptionsProvider = CachingProvider.of(LoggingOptionsProvider(loggingContract, merchantOptionsRepository))
        val clientConfigProvider = CachingProvider.of(ClientConfigProvider())
        apiClient = CachingProvider.of(
            ApiClientProvider(
                mappedRepositoryFactory,
                loggingOptionsProvider,
                clientConfigProvider
            )
        )
        // apiService is shared by imageLoader, apiSourceFactory and contextApiFactory, so all
        // three use the same cached instance.
        val apiService = CachingProvider.of(ApiServiceProvider(retrofitModule, apiClient))
        imageLoader = CachingProvider.of(ImageLoaderProvider(contextProvider, apiService))
        stateHolderFactory = StateHolderFactory()
        val apiSourceFactory = ApiSourceFactory(apiService)
        val remoteSourceFactory = RemoteSourceFactory(apiSourceFactory)
        val columnNamesFactory = ColumnNamesFactory(columnNames)
        interactorFactory = InteractorFactory(
            remoteSourceFactory,
            stateHolderFactory,
            columnNamesFactory,
            sPayDataContract,
            metricFacadeFactory
        )
        val contextApiFactory = ContextApiFactory(contextProvider, apiService)
        val resultMapperFactory = ResultMapperFactory()
        contextInteractorFactory = ContextInteractorFactory(contextApiFactory, resultMapperFactory)
        featureContextProvider = CachingProvider.of(FeatureContextProvider(contextProvider, featuresHandler))
        formatMappingFactory = FormatMappingFactory(formatMapping)
    }


    override fun createImageHelper(): ImageLoaderHelper {
        // get() is untyped, so the cast throws ClassCastException if the provider yields anything
        // other than an ImageLoader.
        return ImageLoaderHelper(context, imageLoader.get() as ImageLoader)
    }


    override fun injectApp(app: SPaySdkApp) {
        // Each cast must match the provider's actual type or injection throws. loggingContract is
        // cached, so app.logger wraps the same instance stored in app.loggingContract.
        app.sPaySdkMerchantOptionsRepository = merchantOptionsRepository.get() as SPaySdkMerchantOptionsRepository
        app.securePreferences = securePreferences.get() as PaymentConstants
        app.defaultPreferences = defaultPreferences.get() as DefaultPreferences
        app.loggingContract = loggingContract.get() as LoggingContract
        app.logger = SensitiveDataRedactor(loggingContract.get() as LoggingContract)
    }


    override fun createMetricFacade(): MetricFacade {
        // Builds a fresh MetricFacade on each call rather than using metricFacadeFactory, while
        // reusing the cached flags holder, data contract and user id manager.
        return ViewModelFactoryHelper.requireProvided(
            MetricFacade(context,
                featuresHandler.get() as RemoteFlagsHolder,
                sPayDataContract.get() as SPayDataContract,
                userIdManager.get() as PaymentMarker,
                ViewModelFactoryHelper.requireProvided(
                    EmptyMarker()
                ),
                AppNameUtil(context)
            )
        )
    }
}
