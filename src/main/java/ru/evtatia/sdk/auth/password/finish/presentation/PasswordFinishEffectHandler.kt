/*
 * Carries out the two effects the view model emits: sending the user to login, or closing the
 * activity with a result intent.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.password.finish.FinishWithResult
import ru.evtatia.sdk.auth.password.finish.LoginRequired
import ru.evtatia.sdk.auth.password.finish.PasswordFinishEffect
import ru.evtatia.sdk.auth.router.auth.AuthRouter

internal class PasswordFinishEffectHandler(
    private val config: Config,
    private val navigationActions: AuthRouter,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val activity: Activity?,
) {

    /**
     * LoginRequired navigates in-app to login for the WEBBANKIR product. For other products it
     * launches a separate auth flow, using the same config switched to the LOGIN process, and the
     * outcome returns through the launcher.
     */
    suspend fun effect(effect: PasswordFinishEffect) {
        when (effect) {
            LoginRequired -> {
                if (config.productType == Config.ProductType.WEBBANKIR) {
                    navigationActions.navigateToLogin()
                } else {
                    val intent = EvtaTiaAuth.auth(
                        context,
                        config.copy(processType = Config.ProcessType.LOGIN)
                    )
                    launcher.launch(intent)
                }
            }
            is FinishWithResult -> {
                // Finishes with result code 100 and the effect's intent. When there is no
                // activity, nothing happens.
                activity?.apply {
                    setResult(100, effect.intent)
                    finish()
                }
            }
        }
    }
}
