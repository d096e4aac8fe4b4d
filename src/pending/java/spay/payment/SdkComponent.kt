package spay.payment

import android.content.Context
import coil.ImageLoader
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import dagger.internal.Preconditions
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

    val merchantOptionsRepository: Provider<*>
    val contextProvider: Provider<Context>
    val securePreferences: Provider<*>
    val defaultPreferences: Provider<*>
    val loggingContract: Provider<*>
    val featuresHandler: Provider<*>
    val sPayDataContract: Provider<*>
    val userIdManager: Provider<*>
    val metricFacadeFactory: MetricFacadeFactory
    val preferencesMetricProvider: Provider<*>
    val repositoryProvider: Provider<*>
    val loggingOptionsProvider: Provider<*>
    val apiClient: Provider<*>
    val imageLoader: Provider<*>
    val stateHolderFactory: StateHolderFactory
    val interactorFactory: InteractorFactory
    val contextInteractorFactory: ContextInteractorFactory
    val featureContextProvider: Provider<*>
    val formatMappingFactory: FormatMappingFactory

    // Providers are created in dependency order; cached ones are built once and reused.
    init {
        this.context = context
        settings = formatMapping
        host = columnNames
        merchantOptionsRepository = DoubleCheck.provider(MerchantOptionsRepositoryProvider())
        contextProvider = InstanceFactory.create(context)
        securePreferences = DoubleCheck.provider(ContextPreferencesProvider(contextProvider))
        defaultPreferences = DoubleCheck.provider(DefaultPreferencesProvider(contextProvider))
        loggingContract = DoubleCheck.provider(LoggingContractProvider())
        val contextFactory = ContextFactory(contextProvider)
        featuresHandler = DoubleCheck.provider(FeaturesHandlerProvider())
        // One cached holder is shared by sPayDataContract and userIdManager, so both see the same
        // scope holder instance.
        val scopeHolderProvider = DoubleCheck.provider(ScopeHolderProvider(scopeHolder))
        sPayDataContract = DoubleCheck.provider(SPayDataContractProvider(scopeHolderProvider))
        userIdManager = DoubleCheck.provider(UserIdManagerProvider(defaultPreferences, scopeHolderProvider))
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
        preferencesMetricProvider = DoubleCheck.provider(PreferencesMetricProvider(securePreferences, metricFacadeFactory))
        val defaultInstanceProvider = DoubleCheck.provider(DefaultInstanceProvider())
        repositoryProvider = DoubleCheck.provider(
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
        loggingOptionsProvider = DoubleCheck.provider(LoggingOptionsProvider(loggingContract, merchantOptionsRepository))
        val clientConfigProvider = DoubleCheck.provider(ClientConfigProvider())
        apiClient = DoubleCheck.provider(
            ApiClientProvider(
                mappedRepositoryFactory,
                loggingOptionsProvider,
                clientConfigProvider
            )
        )
        // apiService is shared by imageLoader, apiSourceFactory and contextApiFactory, so all
        // three use the same cached instance.
        val apiService = DoubleCheck.provider(ApiServiceProvider(retrofitModule, apiClient))
        imageLoader = DoubleCheck.provider(ImageLoaderProvider(contextProvider, apiService))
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
        featureContextProvider = DoubleCheck.provider(FeatureContextProvider(contextProvider, featuresHandler))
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
        return Preconditions.checkNotNullFromProvides(
            MetricFacade(context,
                featuresHandler.get() as RemoteFlagsHolder,
                sPayDataContract.get() as SPayDataContract,
                userIdManager.get() as PaymentMarker,
                Preconditions.checkNotNullFromProvides(
                    EmptyMarker()
                ),
                AppNameUtil(context)
            )
        )
    }
}
