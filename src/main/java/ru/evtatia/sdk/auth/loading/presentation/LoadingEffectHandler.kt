/*
 * Turns each LoadingEvent into one side effect: a navigation through AuthRouter, finishing the
 * host activity, or launching a social-account sign-in activity. Registration, login, enrollment
 * and not-found events all route with the current AuthLoading route passed along, and login events
 * may first copy data into the shared resultData. For a social-account event the provider picks
 * the activity class and launcher, the provider's parameters and config go into the intent, and
 * the oauthInProgress and oauthProcess states are written just before launch. Those two
 * MutableState values are shared with the code that reads the launcher results, so they hold the
 * pending process while the external activity runs.
 */
package ru.evtatia.sdk.auth.loading.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters
import ru.evtatia.sdk.auth.api.login.model.LoginProcessConfirmPhone
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterOauthCode
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterPassword
import ru.evtatia.sdk.auth.loading.CancelAuth
import ru.evtatia.sdk.auth.loading.CloseLoading
import ru.evtatia.sdk.auth.loading.LoadingEvent
import ru.evtatia.sdk.auth.loading.ShowEnrollment
import ru.evtatia.sdk.auth.loading.ShowLogin
import ru.evtatia.sdk.auth.loading.ShowRegistration
import ru.evtatia.sdk.auth.loading.ShowSocialAccountAuth
import ru.evtatia.sdk.auth.loading.ShowOauthNotFound
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.AuthRoute.AuthLoading
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity
import ru.evtatia.sdk.auth.utils.buildDeepLink

internal class LoadingEffectHandler(
    private val router: AuthRouter,
    private val loading: AuthLoading,
    private val activity: Activity?,
    private val resultData: ResultData,
    private val context: Context,
    private val config: Config,
    private val sberLauncher: ActivityResultLauncher<Intent>,
    private val oauthInProgress: MutableState<Boolean>,
    private val oauthProcess: MutableState<LoginProcessEnterOauthCode?>,
    private val vkLauncher: ActivityResultLauncher<Intent>,
    private val esiaLauncher: ActivityResultLauncher<Intent>
) {

    /**
     * Dispatches on the event's type; every branch either routes, finishes the activity, launches
     * an intent, or does nothing, and none returns a value.
     */
    fun process(result: LoadingEvent) {
        when (result) {
            // a registration's stages keep the flow's type (an enrollment is a registration of that type)
            is ShowRegistration -> router.showNextRegistrationStep(
                result.process, loading,
                if (config.processType == Config.ProcessType.ENROLLMENT) ProcessType.ENROLLMENT else ProcessType.REGISTRATION
            )
            is ShowLogin -> {
                // A confirm-phone step copies its phone into resultData before routing, so later
                // steps can read it from there.
                if (result.process is LoginProcessConfirmPhone) {
                    resultData.phone = (result.process as LoginProcessConfirmPhone).phone
                }
                // The force-login flag is stored only for a password step; any other process type
                // leaves resultData.isForceLogin as it was.
                if (result.process is LoginProcessEnterPassword) {
                    resultData.isForceLogin = result.isForceLogin
                }
                // Routing runs for every login process, whether or not a field was copied above.
                router.showProcess(result.process, loading)
            }

            is ShowEnrollment -> router.navigate(result.process, loading)
            // A social account connected to no account offers to register or log in.
            is ShowOauthNotFound -> router.navigate(AuthRoute.OauthNotFound(result.processId, result.error), loading)
            is CloseLoading ->
                activity?.finish()

            is CancelAuth ->
                activity?.run {
                    // The cancel result is set before finish so the caller receives
                    // RESULT_CANCELED; with a null activity both close and cancel do nothing.
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }

            is ShowSocialAccountAuth -> {
                // Providers other than SBER, VK and ESIA fall to the else branch and are ignored,
                // leaving both OAuth states untouched.
                when (result.process.oauthService) {
                    OauthServiceProvider.SBER -> {
                        // The safe cast gives null when the parameters belong to another provider,
                        // in which case nothing is launched.
                        val sberParameters =
                            result.process.oauthCodeParameters as? SberOauthCodeParameters
                        // Sber also needs a non-null deep link from the context, sent as the
                        // return URL; if either value is null the branch silently does nothing.
                        val redirectUri = context.buildDeepLink()
                        if (sberParameters != null && redirectUri != null) {
                            val intent =
                                Intent(context, SberIdActivity::class.java)
                                    .apply {
                                        putExtra(
                                            "ru.evtatia.sdk.auth.sberReturnUrl",
                                            redirectUri
                                        )
                                        putExtra(
                                            "ru.evtatia.sdk.auth.sberOauthCodeParameters",
                                            sberParameters
                                        )
                                        // When remoteConfig is null this extra is put with a null
                                        // value.
                                        putExtra(
                                            "ru.evtatia.sdk.auth.sberOauthDialogText",
                                            config.remoteConfig?.openSberIdDialogText
                                        )
                                        // The config goes under the plain key "config", the same
                                        // key used for the VK and ESIA intents.
                                        putExtra(
                                            "config",
                                            config
                                        )
                                    }
                            // The in-progress flag and pending process are set only on the path
                            // that actually launches, and before launch is called.
                            oauthInProgress.value = true
                            oauthProcess.value = result.process
                            sberLauncher.launch(intent)
                        }
                    }

                    OauthServiceProvider.VK -> {
                        val vkParameters =
                            result.process.oauthCodeParameters as? VkOauthCodeParameters
                        // VK launches only when the parameters are VkOauthCodeParameters; the
                        // intent itself carries just config.
                        if (vkParameters != null) {
                            val intent =
                                Intent(
                                    context,
                                    VkIdActivity::class.java
                                ).apply {
                                    putExtra("config", config)
                                }
                            oauthInProgress.value = true
                            oauthProcess.value = result.process
                            vkLauncher.launch(intent)
                        }
                    }

                    OauthServiceProvider.ESIA -> {
                        val esiaParameters =
                            result.process.oauthCodeParameters as? EsiaOauthCodeParameters ?: return
                        val intent = Intent(context, EsiaActivity::class.java).apply {
                            putExtra(
                                "ru.evtatia.sdk.auth.esiaOauthCodeParameters",
                                esiaParameters
                            )
                            putExtra("config", config)
                        }
                        // As for the other providers, both states are written before the launch
                        // call.
                        oauthInProgress.value = true
                        oauthProcess.value = result.process
                        esiaLauncher.launch(intent)
                    }

                    else -> Unit
                }
            }
        }
    }

}
