/*
 * Runs the ESIA screen: it turns lifecycle and deeplink events into view model actions and, on a
 * FinishWithData effect, returns the deeplink as the activity result. The first resume sends
 * EsiaRetryAction. Later resumes send EmptyDeeplinkAction after a delay unless the current intent
 * carries data. New intents send DeeplinkReceived or EmptyDeeplinkAction. The initialized flag
 * survives recreation through instance state.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.currentComposer
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.socialAccounts.esia.impl.EsiaViewModelFactoryImpl
import ru.evtatia.sdk.march.RuntimeViewModel

class EsiaActivity : AppCompatActivity() {

    /**
     * Tells onResume whether the retry action was already sent for this screen.
     */
    private var initialized: Boolean = false

    private val esiaComponent: EsiaViewModelFactoryImpl by lazy { createComponent() }
    val viewModel: RuntimeViewModel<EsiaState, EsiaAction, EsiaEffect> by viewModels(factoryProducer = { getViewModelFactory() })
    @JvmField
    val config: Lazy<Config?> = lazy { getConfig() }

    fun showEffect(effect: EsiaEffect) {
        when (effect) {
            is FinishWithData -> {
                // Waits 200 ms before setting RESULT_OK with the deeplink in the intent data and
                // finishing; other effects are ignored.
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
            EsiaActivityRoot(this).invoke(currentComposer, 0)
        }

        // Runs before onResume, so a recreated activity restores true here and skips resending
        // EsiaRetryAction.
        initialized = savedInstanceState?.getBoolean("isInitialized") ?: false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets the delayed check in onResume see this deeplink.
        setIntent(intent)

        val uri = intent.data
        if (uri != null) {
            viewModel.handleAction(DeeplinkReceived(uri))
        } else {
            viewModel.handleAction(EmptyDeeplinkAction)
        }
    }

    override fun onResume() {
        super.onResume()

        if (initialized) {
            Handler(Looper.getMainLooper()).postDelayed({
                // Reads the latest intent, which onNewIntent stores, so a deeplink it already sent
                // is not followed by an empty one.
                if (intent?.data == null) {
                    viewModel.handleAction(EmptyDeeplinkAction)
                }
            }, 400)
        } else {
            // Only the first resume reaches here; setting the flag sends later resumes to the
            // delayed empty-deeplink check.
            viewModel.handleAction(EsiaRetryAction)
            initialized = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("isInitialized", initialized)
    }

    private fun getViewModelFactory(): ViewModelProvider.Factory = esiaComponent

    /**
     * Returns null when the launching intent has no "config" extra.
     */
    private fun getConfig(): Config? =
        IntentCompat.getParcelableExtra(intent, "config", Config::class.java)

    private fun createComponent(): EsiaViewModelFactoryImpl =
        EsiaViewModelFactoryImpl()
}
