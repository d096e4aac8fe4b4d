/*
 * Keeps one app-wide SPaySdkApp and builds the SDK's graphs. getInstance creates the object
 * lazily, at most once. Given a merchant config, initialize builds SdkComponent, lets it inject
 * this object, stores the config in the options repository and publishes a SPayComponent.
 * SPaySdk.pay reads that holder and throws while it is still null.
 */
package spay.sdk

import android.app.Application
import spay.payment.CoroutineScopeHolder
import spay.payment.LoggingContract
import spay.payment.MerchantOptionsRepositoryImpl
import spay.payment.PaymentConstants
import spay.payment.ReinitConfigErrorLambda
import spay.payment.RetrofitModule
import spay.payment.SPayComponent
import spay.payment.SPayComponentHolder
import spay.payment.SPaySdkMerchantOptionsRepository
import spay.payment.SPaySdkMerchantOptionsRepositoryImpl
import spay.payment.SdkComponent
import spay.payment.SensitiveDataRedactor
import spay.sdk.api.SPaySdkInitConfig

/**
 * The SDK's entry: initialize builds its graphs (SdkComponent, SPayComponent) for the merchant's
 * config; started again without one, it reports the error through the config it kept.
 */
class SPaySdkApp private constructor() {
    var sPaySdkMerchantOptionsRepository: SPaySdkMerchantOptionsRepository = SPaySdkMerchantOptionsRepositoryImpl()
    var securePreferences: PaymentConstants? = null
    var loggingContract: LoggingContract? = null
    var logger: SensitiveDataRedactor? = null
    var sdkComponent: SdkComponent? = null
        private set

    fun initialize(application: Application, merchantConfig: SPaySdkInitConfig?) {
        // A null config builds nothing and runs the reinit error lambda instead, so any graphs
        // built before stay as they were.
        if (merchantConfig == null) {
            ReinitConfigErrorLambda(this)()
            return
        }
        val component = SdkComponent(CoroutineScopeHolder(), RetrofitModule(), application)
        // The cast on the next line assumes that the options repository held here is a
        // MerchantOptionsRepositoryImpl; any other type throws ClassCastException.
        component.injectApp(this)
        (sPaySdkMerchantOptionsRepository as MerchantOptionsRepositoryImpl).initConfig = merchantConfig
        sdkComponent = component
        // This is published last, after the config is stored, so a caller that finds the holder
        // set also finds the config in place.
        SPayComponentHolder.component = SPayComponent(component)
    }

    companion object {
        @Volatile
        private var instance: SPaySdkApp? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a finished
         * instance, and the second check inside the lock stops two threads from each creating one.
         */
        @JvmStatic
        fun getInstance(): SPaySdkApp = instance ?: synchronized(this) { instance ?: SPaySdkApp().also { instance = it } }
    }
}
