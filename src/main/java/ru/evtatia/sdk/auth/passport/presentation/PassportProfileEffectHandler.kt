/*
 * Turns each passport profile effect into something the user sees or a screen change. Notices go
 * out on the effects channel. Sheets, flags and titles are shown by writing the Compose
 * MutableState holders the screen reads. Social sign-in opens a provider activity through that
 * provider's result launcher, and the finish effect ends the hosting activity. The handler keeps
 * nothing between calls: handle runs once per emitted effect and may suspend while sending to the
 * channel.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters
import ru.evtatia.sdk.auth.api.model.ErrorContactTechnicalSupport
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.passport.FinishWithResultEffect
import ru.evtatia.sdk.auth.passport.NavigateEffect
import ru.evtatia.sdk.auth.passport.OpenUrlEffect
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.SberIdBoundEffect
import ru.evtatia.sdk.auth.passport.SetSubtitleEffect
import ru.evtatia.sdk.auth.passport.ShowBottomSheetEffect
import ru.evtatia.sdk.auth.passport.ShowErrorEffect
import ru.evtatia.sdk.auth.passport.ShowFailureEffect
import ru.evtatia.sdk.auth.passport.ShowFailureNoticeEffect
import ru.evtatia.sdk.auth.passport.ShowInfoSheetEffect
import ru.evtatia.sdk.auth.passport.ShowLoadingEffect
import ru.evtatia.sdk.auth.passport.ShowSuccessEffect
import ru.evtatia.sdk.auth.passport.ShowSuccessMessage
import ru.evtatia.sdk.auth.passport.ShowUnbindSocialAccountDialog
import ru.evtatia.sdk.auth.passport.StartSocialAuthEffect
import ru.evtatia.sdk.auth.passport.BackEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailSuccessBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneSuccessBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.SocialAccountBindingBottomSheetData
import ru.evtatia.sdk.auth.router.AuthRoute.PassportProfile
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.buildDeepLink
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * Each provider has its own launcher, so each provider activity's result comes back to that
 * launcher's callback rather than to a shared one.
 */
internal class PassportProfileEffectHandler(
    private val effects: Channel<Notice>,
    private val config: Config,
    private val context: Context,
    private val errorTextResolver: ErrorMessageMapper,
    private val authRouter: AuthRouter,
    private val profile: PassportProfile,
    private val onResult: (String) -> Unit,
    private val messageSheet: MutableState<SocialAccountBindingBottomSheetData?>,
    private val customSheet: MutableState<ChangeEmailSuccessBottomSheetData?>,
    private val infoSheet: MutableState<ChangePhoneSuccessBottomSheetData?>,
    private val contactSupportSheet: MutableState<EmailTechnicalSupportBottomSheetData?>,
    private val loadingVisible: MutableState<Boolean>,
    private val successVisible: MutableState<Boolean>,
    private val errorVisible: MutableState<Boolean>,
    private val titleText: MutableState<OauthServiceProvider?>,
    private val subtitleText: MutableState<OauthServiceProvider?>,
    private val activity: Activity?,
    private val resultData: ResultData,
    private val runtimeViewModel: RuntimeViewModel<PassportState, PassportEvent, PassportEffect>,
    private val remoteConfig: RemoteConfig,
    private val sberIdLauncher: ActivityResultLauncher<Intent>,
    private val vkIdLauncher: ActivityResultLauncher<Intent>,
    private val esiaLauncher: ActivityResultLauncher<Intent>,
) {
    /**
     * Each branch does one thing: it writes one state holder, sends one notice, launches one
     * activity or calls one collaborator. The loading, success and error flags are only ever set
     * to true here. NavigateEffect passes the current profile route along with the destination,
     * and OpenUrlEffect hands the URL to onResult instead of opening it here.
     */
    suspend fun handle(effect: PassportEffect) {
        when (effect) {
            is ShowSuccessMessage -> effects.send(Notice.success(effect.message))
            is SberIdBoundEffect -> {
                // A text from config.remoteConfig wins when present. Otherwise the bundled string
                // is formatted with effect.value. The caption is always the bundled bound caption.
                messageSheet.value = SocialAccountBindingBottomSheetData(
                    config.remoteConfig?.sberIdBoundSuccessText
                        ?: context.getString(AuthStrings.sberIdBoundSuccessText, effect.value),
                    context.getString(AuthStrings.sberIdBoundCaption)
                )
            }
            is ShowFailureEffect -> {
                // Binding failures write the same sheet holder as the bound-success case, so
                // whichever comes later replaces the other. The message comes from the mapper.
                messageSheet.value = SocialAccountBindingBottomSheetData(
                    errorTextResolver.getFailureMessage(effect.failure),
                    context.getString(AuthStrings.socialAccountBindingFailureCaption)
                )
            }
            is ShowBottomSheetEffect ->
                customSheet.value = ChangeEmailSuccessBottomSheetData(effect.text, effect.flag)
            is ShowInfoSheetEffect -> infoSheet.value = ChangePhoneSuccessBottomSheetData(effect.text)
            is ShowFailureNoticeEffect -> {
                val failure = effect.failure
                // Only a FeatureFailure whose error is ErrorContactTechnicalSupport opens the
                // support sheet. Every other failure, including a FeatureFailure with any other
                // error, becomes an error notice. Both paths show the same mapped message.
                if (failure is FeatureFailure && failure.error is ErrorContactTechnicalSupport) {
                    contactSupportSheet.value =
                        EmailTechnicalSupportBottomSheetData(errorTextResolver.getFailureMessage(effect.failure))
                } else {
                    // Channel.send suspends until the channel accepts the notice, so this branch
                    // can hold up handle.
                    effects.send(Notice.error(errorTextResolver.getFailureMessage(effect.failure)))
                }
            }
            is ShowLoadingEffect -> loadingVisible.value = true
            is ShowSuccessEffect -> successVisible.value = true
            is ShowErrorEffect -> errorVisible.value = true
            is ShowUnbindSocialAccountDialog -> titleText.value = effect.serviceProvider
            is SetSubtitleEffect -> subtitleText.value = effect.subtitle
            is BackEffect ->
                finishWithResultAction(activity, resultData, profile, runtimeViewModel)
            is StartSocialAuthEffect -> when (effect.enterOAuthCode.oauthService) {
                // The VK, ESIA and SBER branches each check that the parameters match their
                // provider before launching. On a mismatch they send the default error notice and
                // start no activity. Any other provider falls through to a no-op.
                OauthServiceProvider.VK -> {
                    val oauthCodeParameters = effect.enterOAuthCode.oauthCodeParameters
                    // For VK the parameters only decide whether to launch. The intent carries just
                    // the config extra.
                    if (oauthCodeParameters is VkOauthCodeParameters) {
                        vkIdLauncher.launch(
                            Intent(context, VkIdActivity::class.java)
                                .putExtra("config", config)
                        )
                    } else {
                        noticeError(effects, context.getString(AuthStrings.defaultErrorText))
                    }
                }
                OauthServiceProvider.ESIA -> {
                    val oauthCodeParameters = effect.enterOAuthCode.oauthCodeParameters
                    // ESIA passes its parameters and the config to EsiaActivity under the keys
                    // shown. The outcome returns through esiaLauncher's callback.
                    if (oauthCodeParameters is EsiaOauthCodeParameters) {
                        esiaLauncher.launch(
                            Intent(context, EsiaActivity::class.java)
                                .putExtra("ru.evtatia.sdk.auth.esiaOauthCodeParameters", oauthCodeParameters)
                                .putExtra("config", config)
                        )
                    } else {
                        noticeError(effects, context.getString(AuthStrings.defaultErrorText))
                    }
                }
                // SBER needs two things: parameters of the SBER type and a return deep link built
                // from the context. If either is missing, for example when buildDeepLink returns
                // null, no activity starts and the default error notice is sent.
                OauthServiceProvider.SBER -> {
                    // The safe cast gives null for any other parameter type, so the type check
                    // becomes part of the null check below.
                    val oauthCodeParameters = effect.enterOAuthCode.oauthCodeParameters as? SberOauthCodeParameters
                    val deepLink = context.buildDeepLink()
                    if (oauthCodeParameters != null && deepLink != null) {
                        // The dialog text comes from the remoteConfig constructor argument, not
                        // from config.remoteConfig as in the bound-success branch.
                        sberIdLauncher.launch(
                            Intent(context, SberIdActivity::class.java)
                                .putExtra("ru.evtatia.sdk.auth.sberReturnUrl", deepLink)
                                .putExtra("ru.evtatia.sdk.auth.sberOauthCodeParameters", oauthCodeParameters)
                                .putExtra("ru.evtatia.sdk.auth.sberOauthDialogText", remoteConfig.openSberIdDialogText)
                                .putExtra("config", config)
                        )
                    } else {
                        noticeError(effects, context.getString(AuthStrings.defaultErrorText))
                    }
                }
                else -> Unit
            }
            is NavigateEffect -> authRouter.navigate(effect.destination, profile)
            is OpenUrlEffect -> onResult(effect.url)
            is FinishWithResultEffect ->
                activity?.let {
                    // Both branches report RESULT_CANCELED. They differ only in whether the
                    // failure is attached under the failure key, and the failure must be
                    // Parcelable for that cast to succeed.
                    if (effect.failure != null) {
                        it.setResult(Activity.RESULT_CANCELED, Intent().putExtra("failure", effect.failure as Parcelable))
                    } else {
                        it.setResult(Activity.RESULT_CANCELED)
                    }
                    // finish comes after setResult so the chosen result is delivered to the
                    // caller. When the activity is null, this whole branch is skipped.
                    it.finish()
                }
        }
    }
}
