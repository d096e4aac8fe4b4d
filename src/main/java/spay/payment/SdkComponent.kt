package spay.payment

import android.content.Context
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import okhttp3.OkHttpClient
import spay.sdk.SPaySdkApp

/**
 * Hand-wired dependency graph for the payment SDK. Each provider takes ones created earlier in
 * init, so a provider must be assigned before any later line passes it on.
 */
class SdkComponent(
    scopeHolder: CoroutineScopeHolder,
    retrofitModule: RetrofitModule,
    context: Context,
) {
    val self: SdkComponent = this

    val context: Context

    val merchantOptionsRepository: Provider<SPaySdkMerchantOptionsRepository>
    val contextProvider: dagger.internal.Factory<Context>
    val securePreferences: Provider<PaymentConstants>
    val loggingContract: Provider<LoggingContract>
    val featuresHandler: Provider<RemoteFlagsHolder>
    val sPayDataContract: Provider<SPayDataContract>
    val userIdManager: Provider<PaymentMarker>
    val metricFacadeFactory: RepositoryProvider
    val apiClient: Provider<OkHttpClient>
    val apiService: Provider<SdkGatewayApi>
    val sPaySdkReducer: Provider<SdkReducer>
    val fingerprintService: Provider<FingerprintService>

    // Providers are created in dependency order; cached ones are built once and reused.
    init {
        this.context = context
        @Suppress("UNCHECKED_CAST")
        merchantOptionsRepository =
            DoubleCheck.provider(MerchantOptionsRepositoryFactory()) as Provider<SPaySdkMerchantOptionsRepository>
        contextProvider = InstanceFactory.create(context)
        securePreferences = DoubleCheck.provider(ContextPreferencesProvider(contextProvider))
        loggingContract = DoubleCheck.provider(Provider { LoggingContract() })
        @Suppress("UNCHECKED_CAST")
        featuresHandler = DoubleCheck.provider(RemoteFlagsHolderFactory()) as Provider<RemoteFlagsHolder>
        // One cached data contract and one store serve the whole graph, so every use case sees
        // what the others write.
        sPayDataContract = DoubleCheck.provider(Provider<SPayDataContract> { SPayDataContractImpl() })
        sPaySdkReducer = DoubleCheck.provider(Provider<SdkReducer> { SdkReducerImpl() })
        // No file holds the user-id manager (PaymentMarkerFactory): the metrics get a bare marker.
        userIdManager = DoubleCheck.provider(Provider<PaymentMarker> { object : PaymentMarker {} })
        metricFacadeFactory = RepositoryProvider(
            contextProvider,
            featuresHandler,
            sPayDataContract,
            userIdManager,
            EmptyMarkerProvider(),
            AppNameUtilFactory(contextProvider),
        )
        // One cached client for the gateway; its log masks what the SDK hides, and the SSL flag
        // puts the pinner's checks on it.
        @Suppress("UNCHECKED_CAST")
        val networkClient = NetworkClientFactory(
            PinnedSslInteractorProvider() as Provider<SslInteractor>,
            Provider { OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptorProvider(loggingContract, merchantOptionsRepository).get()) },
            featuresHandler,
        )
        apiClient = DoubleCheck.provider(Provider { networkClient.get().client })
        apiService = DoubleCheck.provider(SPayApiProvider { retrofitModule.retrofit(apiClient.get()) } as Provider<SdkGatewayApi>)
        // The device check's service: a new session of the fingerprint SDK on each get().
        fingerprintService = FingerprintServiceProvider(FingerprintSdkFactoryProvider(contextProvider), FingerprintModule())
    }

    fun injectApp(app: SPaySdkApp) {
        // loggingContract is cached, so app.logger wraps the same instance stored in
        // app.loggingContract.
        app.sPaySdkMerchantOptionsRepository = merchantOptionsRepository.get()
        app.securePreferences = securePreferences.get()
        app.loggingContract = loggingContract.get()
        app.logger = SensitiveDataRedactor(loggingContract.get())
        SdkLogger.logFile = SdkLogger.logFileName.takeIf { it.isNotEmpty() }
            ?.let { java.io.File(androidx.core.content.ContextCompat.getExternalFilesDirs(context, null).first(), "SDK_logs/$it") }
    }

    fun metricFacade(): MetricFacade = metricFacadeFactory.get()

    private val screenNavigator = Navigator()

    fun navigator(): Navigator = screenNavigator
}
