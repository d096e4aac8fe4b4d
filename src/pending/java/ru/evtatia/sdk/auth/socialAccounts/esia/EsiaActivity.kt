package ru.evtatia.sdk.auth.socialAccounts.esia

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.socialAccounts.esia.impl.EsiaViewModelFactoryImpl
import ru.evtatia.sdk.march.n_2

class EsiaActivity : AppCompatActivity() {

    private var initialized: Boolean = false

    private val esiaComponent: EsiaViewModelFactoryImpl by lazy { createComponent() }
    private val viewModel: n_2 by viewModels(factoryProducer = { getViewModelFactory() })
    private val config: Config? by lazy { getConfig() }

    private fun showEffect(effect: EsiaEffect) {
        when (effect) {
            is FinishWithData -> {
                // Result and finish are posted 200 ms later on the main thread; other effects are
                // ignored.
                Handler(Looper.getMainLooper()).postDelayed({
                    val uri = effect.data
                    val intent = Intent()
                    intent.data = uri
                    setResult(RESULT_OK, intent)
                    finish()
                }, 200)
            }
            else -> Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EsiaActivityRoot(viewModel, ::showEffect, ::finish)
        }

        // Restored so a recreated activity does not send EsiaRetryAction again; it is false on
        // first launch.
        initialized = savedInstanceState?.getBoolean("isInitialized") ?: false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val uri = intent.data
        // A new intent without data counts as an empty deeplink.
        if (uri != null) {
            viewModel.j2(DeeplinkReceived(uri))
        } else {
            viewModel.j2(EmptyDeeplinkAction)
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the first resume starts the flow with EsiaRetryAction. Later resumes check for a
        // missing deeplink after 400 ms.
        if (initialized) {
            Handler(Looper.getMainLooper()).postDelayed({
                // Reads the launching intent. Deeplinks from onNewIntent are sent straight to the
                // view model instead.
                if (intent?.data == null) {
                    viewModel.j2(EmptyDeeplinkAction)
                }
            }, 400)
        } else {
            viewModel.j2(EsiaRetryAction)
            initialized = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("isInitialized", initialized)
    }

    private fun getViewModelFactory(): ViewModelProvider.Factory = esiaComponent

    private fun getConfig(): Config? =
        intent.getParcelableExtra("config")

    private fun createComponent(): EsiaViewModelFactoryImpl =
        EsiaViewModelFactoryImpl()
}
