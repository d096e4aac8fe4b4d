package ru.evtatia.sdk.auth.socialAccounts.sberId

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.socialAccounts.sberId.impl.SberIdViewModelFactory
import ru.evtatia.sdk.auth.socialAccounts.sberId.presentation.SberIdController
import ru.evtatia.sdk.march.RuntimeViewModel
import themed.StyledTheme

/**
 * Sign-in with Sber ID, started for a result with the extras `ru.evtatia.sdk.auth.sberReturnUrl`,
 * `...sberOauthCodeParameters`, `...sberOauthDialogText` and "config". The bank's redirect arrives
 * through onNewIntent and is returned as RESULT_OK data; a refusal finishes without a result.
 */
class SberIdActivity : AppCompatActivity() {

    private var initialized: Boolean = false

    val viewModel: RuntimeViewModel<SberId.State, SberId.Action, SberId.Effect> by viewModels { SberIdViewModelFactory() }

    private fun showEffect(effect: SberId.Effect) {
        if (effect is SberId.Effect.FinishWithData) {
            setResult(RESULT_OK, Intent().setData(effect.data))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = IntentCompat.getParcelableExtra(intent, "config", Config::class.java)
        val dialogTitle = intent.getStringExtra("ru.evtatia.sdk.auth.sberOauthDialogText")
            ?: getString(R.string.ym_oauth_service_sber)
        setContent {
            StyledTheme(config?.style) {
                SberIdController(viewModel, dialogTitle, ::showEffect, ::finish)
            }
        }
        // A recreated activity does not ask for access again.
        initialized = savedInstanceState?.getBoolean("isInitialized") ?: false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        viewModel.handleAction(if (uri != null) SberId.Action.Deeplink(uri) else SberId.Action.EmptyDeeplink)
    }

    override fun onResume() {
        super.onResume()
        // The first resume asks for access; a later one without a redirect offers to open the bank
        // again (a redirect, if any, came through onNewIntent just before).
        if (initialized) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing) viewModel.handleAction(SberId.Action.EmptyDeeplink)
            }, 400)
        } else {
            viewModel.handleAction(SberId.Action.Start)
            initialized = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isInitialized", initialized)
    }
}
