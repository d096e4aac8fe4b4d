/*
 * Hosts the passport profile screen in Compose. It feeds the view model's state into
 * PassportProfileScreen, turns each Effect into local dialog, bottom-sheet or notice state, and
 * turns UI callbacks into PassportProfile.Action values passed to viewModel.i2. Binding a social
 * account is a round trip. An OpenSocialAccountService effect goes through
 * openSocialAccountService to one provider helper, which launches a Sber ID, VK ID or ESIA
 * activity through a launcher registered at the top of the composable. That launcher's result
 * callback then hands a Handle...Response or CancelBinding action back to the view model. Each
 * dialog or sheet is composed while its nullable data or boolean flag is set and disappears when
 * onDismiss resets it, so a later effect of the same kind replaces the data on screen.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import kotlinx.coroutines.channels.Channel

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.model.ConnectSocialAccountEnterOAuthCode
import ru.evtatia.sdk.auth.api.account.socialAccount.model.EsiaOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.api.account.socialAccount.model.SberOauthCodeParameters
import ru.evtatia.sdk.auth.api.account.socialAccount.model.VkOauthCodeParameters
import ru.evtatia.sdk.auth.api.model.ErrorContactTechnicalSupport
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.passport.PassportProfile
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangeEmailConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangePasswordConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.ChangePhoneConfirmDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.OpenSocialAccountDialog
import ru.evtatia.sdk.auth.passport.presentation.alertDialogs.UnbindSocialAccountDialog
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailSuccessBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangeEmailSuccessBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneSuccessBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.ChangePhoneSuccessBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheetData
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.SocialAccountBindingBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.SocialAccountBindingBottomSheetData
import ru.evtatia.sdk.auth.socialAccounts.esia.EsiaActivity
import ru.evtatia.sdk.auth.socialAccounts.sberId.SberIdActivity
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkIdActivity
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.getSberIdReturnUrl
import ru.evtatia.sdk.auth.utils.noticeError
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.e
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.f_2
import ru.evtatia.sdk.marchcompose.extensions.a
import ru.evtatia.sdk.marchcompose.extensions.b

/**
 * Opts in to ExperimentalMaterial3Api because of rememberModalBottomSheetState. Any Effect variant
 * not matched in the when below is forwarded to showEffect, so the caller owns those. The retry
 * callback needs config.accessToken to be non-null when it runs, because requireNotNull throws
 * IllegalArgumentException otherwise.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PassportProfileController(
    viewModel: f_2<PassportProfile.State, PassportProfile.Action, PassportProfile.Effect>,
    config: Config,
    remoteConfig: RemoteConfig,
    resultData: ResultData,
    resourceMapper: ResourceMapper,
    showEffect: (PassportProfile.Effect) -> Unit,
    onBack: () -> Unit
) {

    // Read once per composition and captured by the launcher callbacks and effect handlers, which
    // use it to resolve strings and build intents.
    val context: Context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps the same Channel across recompositions. Built with default arguments, it is a
    // rendezvous channel: each send suspends until a receiver takes the notice. The channel is
    // handed to PassportProfileScreen and EmailTechnicalSupportBottomSheet.
    val noticeChannel: Channel<Notice> = remember { Channel() }
    // Only the retry callback reads this flag, choosing InitEmailProcess when true and Init
    // otherwise.
    val isEmailProcess = config.processType == Config.ProcessType.EMAIL

    // A Sber ID result counts as success only when the code is RESULT_OK and the returned intent
    // carries a data Uri. For example, RESULT_OK with a null intent gives a null returnUri and
    // sends CancelBinding, exactly as a RESULT_CANCELED back press does. The redirect URL is
    // recomputed through getSberIdReturnUrl when the result arrives.
    val sberIdLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val returnUri: Uri? = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && returnUri != null) {
            viewModel.i2(
                PassportProfile.Action.HandleBindSberIdResponse(
                    returnUri = returnUri,
                    redirectUri = getSberIdReturnUrl(context)
                )
            )
        } else {
            viewModel.i2(
                PassportProfile.Action.CancelBinding
            )
        }
    }

    // Unlike the Sber ID and ESIA handlers, only the result code decides the outcome here. On
    // RESULT_OK the token and uuid extras may still be null, and they are forwarded as they are
    // inside HandleBindVkIdResponse.
    val vkIdLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // These extra keys are plain strings. Whatever sets the activity result must use the
            // same keys, or both values arrive as null.
            val returnSilentToken: String? = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken")
            val returnUuid: String? = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid")
            // The redirect URL comes from a string resource rather than from getSberIdReturnUrl.
            val redirectUri: String = context.getString(R.string.vk_external_oauth_redirect_url)
            viewModel.i2(
                PassportProfile.Action.HandleBindVkIdResponse(
                    returnSilentToken = returnSilentToken,
                    returnUuid = returnUuid,
                    redirectUrl = redirectUri
                )
            )
        } else {
            viewModel.i2(
                PassportProfile.Action.CancelBinding
            )
        }
    }

    // Applies the same RESULT_OK plus non-null Uri test as the Sber ID launcher, but the success
    // action carries no redirect URL.
    val esiaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val returnUri: Uri? = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && returnUri != null) {
            viewModel.i2(
                PassportProfile.Action.HandleBindEsiaResponse(
                    returnUri = returnUri
                )
            )
        } else {
            viewModel.i2(
                PassportProfile.Action.CancelBinding
            )
        }
    }

    // Both the bind-error and the bind-success effects write to this one holder, so whichever
    // arrives last decides what the single binding sheet shows.
    val socialAccountBindingBottomSheetData: MutableState<SocialAccountBindingBottomSheetData?> = remember {
        mutableStateOf(
            null
        )
    }

    // Non-null while the email-change success sheet should be composed. Cleared only after that
    // sheet is dismissed.
    val changeEmailSuccessBottomSheetData: MutableState<ChangeEmailSuccessBottomSheetData?> = remember {
        mutableStateOf(
            null
        )
    }

    // Non-null while the phone-change success sheet should be composed. Cleared in its onDismiss
    // block.
    val changePhoneSuccessBottomSheetData: MutableState<ChangePhoneSuccessBottomSheetData?> = remember {
        mutableStateOf(
            null
        )
    }

    // Set only for failures that ask the user to contact technical support. Every other failure
    // becomes a notice instead.
    val emailTechnicalSupportBottomSheetData: MutableState<EmailTechnicalSupportBottomSheetData?> = remember {
        mutableStateOf(
            null
        )
    }

    // Holds the provider the unbind dialog is about. The provider also picks the dialog title and
    // is the argument of the confirm action.
    val unbindSocialAccountDialogData = remember { mutableStateOf<OauthServiceProvider?>(null) }
    // Holds the provider the open-account dialog is about. Null keeps that dialog out of
    // composition.
    val openSocialAccountDialogData = remember { mutableStateOf<OauthServiceProvider?>(null) }

    // Each sheet has its own state, so dismissing one sheet does not touch the others.
    // skipPartiallyExpanded = false allows a half-expanded stop.
    val socialAccountBindingState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val changeEmailSuccessSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val changePhoneSuccessSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val emailTechnicalSupportSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)

    // rememberSaveable lets these three flags survive activity recreation. The sheet data and
    // provider-dialog holders above use plain remember and reset to null after recreation.
    var showChangeEmailConfirmDialog by rememberSaveable { mutableStateOf(false) }
    var showChangePasswordConfirmDialog by rememberSaveable { mutableStateOf(false) }
    var showChangePhoneConfirmDialog by rememberSaveable { mutableStateOf(false) }

    // Several branches call the suspending send and openSocialAccountService, so the lambda passed
    // to a must be a suspend lambda. Each branch only writes local state or sends to the channel,
    // and composition below reacts to that state.
    viewModel.f2().a { effect ->
        when (effect) {
            is PassportProfile.Effect.ShowSuccessMessage -> {
                // A success message uses the same channel as errors, but it is built with Notice.d
                // rather than Notice.b.
                noticeChannel.send(Notice.d(effect.message))
            }
            is PassportProfile.Effect.ShowBindErrorDialog -> {
                // The title is the failure mapped to text by resourceMapper. The button label is a
                // fixed error-action string.
                val bottomSheetData = SocialAccountBindingBottomSheetData(
                    title = resourceMapper.map(effect.failure),
                    buttonText = context.getString(R.string.auth_social_account_binding_error_dialog_action)
                )
                socialAccountBindingBottomSheetData.value = bottomSheetData
            }
            is PassportProfile.Effect.ShowBindSuccessDialog -> {
                // Formats the provider's display name into the default success title.
                val defaultTitle = context.getString(
                    R.string.auth_social_account_binding_success_dialog_title,
                    resourceMapper.mapServiceProviderToStringName(effect.provider)
                )
                // the remote text only describes a Sber ID binding
                val sberIdTitle = if (effect.provider == OauthServiceProvider.SBER) {
                    // This text is read from config.remoteConfig, not from the remoteConfig
                    // parameter. A null value falls back to the default title.
                    config.remoteConfig?.sberIdBoundSuccessText
                } else {
                    null
                }
                // Example: a VK binding gives sberIdTitle = null and uses defaultTitle. A Sber
                // binding with non-null remote text uses that text instead.
                val bottomSheetData = SocialAccountBindingBottomSheetData(
                    title = sberIdTitle ?: defaultTitle,
                    buttonText =
                    context.getString(R.string.auth_social_account_binding_success_dialog_action)
                )
                socialAccountBindingBottomSheetData.value = bottomSheetData
            }
            is PassportProfile.Effect.ShowChangeEmailSuccessDialog -> {
                // Copies the effect's three fields into the sheet data without changing them.
                val bottomSheetData = ChangeEmailSuccessBottomSheetData(
                    email = effect.email,
                    userHadPreviousEmail = effect.userHadEmail,
                    marketingAccepted = effect.marketingAccepted
                )
                changeEmailSuccessBottomSheetData.value = bottomSheetData
            }
            is PassportProfile.Effect.ShowChangePhoneSuccessDialog -> {
                // Only the new phone number is passed on to the sheet.
                val bottomSheetData = ChangePhoneSuccessBottomSheetData(
                    phone = effect.phone
                )
                changePhoneSuccessBottomSheetData.value = bottomSheetData
            }
            is PassportProfile.Effect.ShowFailure -> {
                // Only a FeatureFailure whose error is ErrorContactTechnicalSupport opens the
                // support sheet. Any other FeatureFailure, and any failure of another type, sends
                // a Notice.b with the same mapped text. For example, a FeatureFailure carrying
                // some other error type takes the else branch and shows a notice.
                when (val failure = effect.failure) {
                    is FeatureFailure -> if (failure.error is ErrorContactTechnicalSupport) {
                        emailTechnicalSupportBottomSheetData.value =
                            EmailTechnicalSupportBottomSheetData(
                                errorMessage = resourceMapper.map(effect.failure)
                            )
                    } else
                        noticeChannel.send(Notice.b(resourceMapper.map(effect.failure)))
                    else -> noticeChannel.send(Notice.b(resourceMapper.map(effect.failure)))
                }
            }
            is PassportProfile.Effect.ShowChangeEmailConfirmDialog -> showChangeEmailConfirmDialog = true
            is PassportProfile.Effect.ShowChangePasswordConfirmDialog -> showChangePasswordConfirmDialog = true
            is PassportProfile.Effect.ShowChangePhoneConfirmDialog -> showChangePhoneConfirmDialog = true
            is PassportProfile.Effect.ShowUnbindSocialAccountDialog -> unbindSocialAccountDialogData.value = effect.serviceProvider
            is PassportProfile.Effect.ShowSocialAccountDialog -> openSocialAccountDialogData.value = effect.serviceProvider
            is PassportProfile.Effect.Finish -> onBack()
            is PassportProfile.Effect.OpenSocialAccountService -> {
                // All three launchers are passed along, and the helper picks one by
                // process.oauthService. Launching has to use these composition-registered
                // launchers for the result callbacks above to fire.
                openSocialAccountService(
                    context = context,
                    config = config,
                    remoteConfig = remoteConfig,
                    sberIdLauncher = sberIdLauncher,
                    noticeChannel = noticeChannel,
                    vkIdLauncher = vkIdLauncher,
                    esiaLauncher = esiaLauncher,
                    process = effect.process
                )
            }
            else -> showEffect(effect)
        }
    }

    // view model observing
    viewModel.g2().a {
        // The value delivered here is not read. Every emission sends the same default-error
        // notice.
        noticeChannel.send(Notice.b(context.getString(R.string.auth_default_error)))
    }

    // PassportProfileUiState.Progress is the value used before any state has been mapped. Each
    // state is converted through mapToUiState together with resourceMapper and resultData.
    val state = viewModel.h2().b(PassportProfileUiState.Progress) {
        it.mapToUiState(resourceMapper, resultData)
    }

    // Each simple callback maps to exactly one action. Account clicks and retries go through the
    // onAccountClick and retry extensions at the end of this file.
    PassportProfileScreen(
        state = state.value,
        noticeChannel = noticeChannel,
        availableSocialAccounts = config.availableSocialAccounts,
        onChangeEmail = { viewModel.i2(PassportProfile.Action.ChangeEmail) },
        onChangePhone = { viewModel.i2(PassportProfile.Action.ChangePhone) },
        onChangeName = { viewModel.i2(PassportProfile.Action.ChangeName) },
        onChangePassword = { viewModel.i2(PassportProfile.Action.ChangePassword) },
        onBack = onBack,
        onAccountClick = { oauthService, isBound ->
            viewModel.onAccountClick(
                isBoundAccount = isBound,
                oauthServiceProvider = oauthService
            )
        },
        onRetry = {
            viewModel.retry(
                isEmailProcess = isEmailProcess,
                accessToken = requireNotNull(config.accessToken)
            )
        }
    )

    // The sheet stays composed while the data is non-null. The data is cleared only inside the
    // block handed to the sheet state's e together with coroutineScope.
    socialAccountBindingBottomSheetData.value?.let {
        SocialAccountBindingBottomSheet(
            data = it,
            sheetState = socialAccountBindingState,
            onDismiss = {
                socialAccountBindingState.e(coroutineScope) {
                    // Setting null removes the sheet from composition on the next recomposition.
                    socialAccountBindingBottomSheetData.value = null
                }
            }
        )
    }

    // Follows the same compose-while-non-null, clear-in-onDismiss pattern as the binding sheet.
    changeEmailSuccessBottomSheetData.value?.let {
        ChangeEmailSuccessBottomSheet(
            data = it,
            sheetState = changeEmailSuccessSheetState,
            onDismiss = {
                changeEmailSuccessSheetState.e(coroutineScope) {
                    changeEmailSuccessBottomSheetData.value = null
                }
            }
        )
    }

    // Follows the same pattern, with its own sheet state.
    changePhoneSuccessBottomSheetData.value?.let {
        ChangePhoneSuccessBottomSheet(
            data = it,
            sheetState = changePhoneSuccessSheetState,
            onDismiss = {
                changePhoneSuccessSheetState.e(coroutineScope) {
                    changePhoneSuccessBottomSheetData.value = null
                }
            }
        )
    }

    // Also receives the notice channel, so notices can be sent from inside this sheet.
    emailTechnicalSupportBottomSheetData.value?.let {
        EmailTechnicalSupportBottomSheet(
            data = it,
            sheetState = emailTechnicalSupportSheetState,
            noticeChannel = noticeChannel,
            onDismiss = {
                emailTechnicalSupportSheetState.e(coroutineScope) {
                    emailTechnicalSupportBottomSheetData.value = null
                }
            }
        )
    }

    // The flag turns false only through onDismiss, and onConfirm does not change it.
    if (showChangeEmailConfirmDialog) {
        ChangeEmailConfirmDialog(
            onConfirm = { viewModel.i2(PassportProfile.Action.ConfirmChangeEmail) },
            onDismiss = { showChangeEmailConfirmDialog = false }
        )
    }

    // Shown while the flag set by ShowChangePasswordConfirmDialog is true.
    if (showChangePasswordConfirmDialog) {
        ChangePasswordConfirmDialog(
            onConfirm = { viewModel.i2(PassportProfile.Action.ConfirmChangePassword) },
            onDismiss = { showChangePasswordConfirmDialog = false }
        )
    }

    // Shown while the flag set by ShowChangePhoneConfirmDialog is true.
    if (showChangePhoneConfirmDialog) {
        ChangePhoneConfirmDialog(
            onConfirm = { viewModel.i2(PassportProfile.Action.ConfirmChangePhone) },
            onDismiss = { showChangePhoneConfirmDialog = false }
        )
    }

    // The remote text from the remoteConfig parameter wins only for SBER when it is non-null. For
    // example, SBER with null remote text, or any VK unbind, uses the formatted string resource
    // with the provider's display name.
    unbindSocialAccountDialogData.value?.let {
        val title = if (
            it == OauthServiceProvider.SBER && remoteConfig.sberIdUnboundDialogText != null
        ) {
            remoteConfig.sberIdUnboundDialogText
        } else {
            stringResource(
                R.string.auth_unbind_social_account_dialog_title,
                resourceMapper.mapServiceProviderToStringName(it)
            )
        }
        // Confirming sends UnbindSocialAccount for the same provider. Dismissing clears the
        // holder, which removes the dialog.
        UnbindSocialAccountDialog(
            title = title,
            onConfirm = { viewModel.i2(PassportProfile.Action.UnbindSocialAccount(it)) },
            onDismiss = { unbindSocialAccountDialogData.value = null }
        )
    }

    // Confirming sends StartBindingSocialAccount for the shown provider. Dismissing clears the
    // holder.
    openSocialAccountDialogData.value?.let {
        OpenSocialAccountDialog(
            serviceProvider = it,
            onConfirm = { viewModel.i2(PassportProfile.Action.StartBindingSocialAccount(it)) },
            onDismiss = { openSocialAccountDialogData.value = null }
        )
    }
}

/**
 * Casts the generic parameters with as? to the type each provider expects. A mismatched type
 * becomes null, and the chosen helper then shows the default error notice. Any provider outside
 * SBER, VK and ESIA returns without launching anything or sending a notice.
 */
@Suppress("LongParameterList")
private suspend fun openSocialAccountService(
    context: Context,
    config: Config,
    remoteConfig: RemoteConfig,
    sberIdLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    noticeChannel: Channel<Notice>,
    vkIdLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    esiaLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    process: ConnectSocialAccountEnterOAuthCode
) {
    when (process.oauthService) {
        OauthServiceProvider.SBER -> {
            // Passes both the remoteConfig parameter and config, because the Sber ID helper also
            // needs the remote dialog text.
            openSbol(
                context = context,
                config = config,
                remoteConfig = remoteConfig,
                launcher = sberIdLauncher,
                noticeChannel = noticeChannel,
                oauthCodeParameters = process.oauthCodeParameters as? SberOauthCodeParameters
            )
        }
        OauthServiceProvider.VK -> {
            openVk(
                context = context,
                config = config,
                launcher = vkIdLauncher,
                noticeChannel = noticeChannel,
                oauthCodeParameters = process.oauthCodeParameters as? VkOauthCodeParameters
            )
        }
        OauthServiceProvider.ESIA -> {
            openEsia(
                context = context,
                config = config,
                launcher = esiaLauncher,
                noticeChannel = noticeChannel,
                oauthCodeParameters = process.oauthCodeParameters as? EsiaOauthCodeParameters
            )
        }
        else -> return
    }
}

/**
 * Needs both the Sber parameters and a redirect URL. If either is null, the default error notice
 * is sent and nothing is launched. On success, remoteConfig.openSberIdDialogText is passed into
 * the intent.
 */
@Suppress("VisibleForTests", "LongParameterList")
private suspend fun openSbol(
    context: Context,
    config: Config,
    remoteConfig: RemoteConfig,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    noticeChannel: Channel<Notice>,
    oauthCodeParameters: SberOauthCodeParameters?
) {
    // getSberIdReturnUrl may return null, and that null leads to the error branch below.
    val redirectUrl = getSberIdReturnUrl(context)
    if (oauthCodeParameters == null || redirectUrl == null) {
        showErrorMessage(noticeChannel, context)
    } else {
        launcher.launch(
            SberIdActivity.createIntent(
                context,
                config,
                oauthCodeParameters,
                redirectUrl,
                remoteConfig.openSberIdDialogText
            )
        )
    }
}

/**
 * A null parameter set leads to the error notice. Otherwise the intent is built from context and
 * config.
 */
@Suppress("VisibleForTests", "LongParameterList")
private suspend fun openVk(
    context: Context,
    config: Config,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    noticeChannel: Channel<Notice>,
    oauthCodeParameters: VkOauthCodeParameters?
) {
    if (oauthCodeParameters == null) {
        showErrorMessage(noticeChannel, context)
    } else {
        launcher.launch(
            VkIdActivity.createIntent(
                context,
                config
            )
        )
    }
}

/**
 * A null parameter set leads to the error notice. Otherwise the ESIA parameters go into the
 * launched intent.
 */
@Suppress("VisibleForTests", "LongParameterList")
private suspend fun openEsia(
    context: Context,
    config: Config,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    noticeChannel: Channel<Notice>,
    oauthCodeParameters: EsiaOauthCodeParameters?
) {
    if (oauthCodeParameters == null) {
        showErrorMessage(noticeChannel, context)
    } else {
        launcher.launch(
            EsiaActivity.createIntent(context, config, oauthCodeParameters)
        )
    }
}

/**
 * The helpers use this on their failure paths. It sends the default error string through the
 * noticeError extension on the channel.
 */
private suspend fun showErrorMessage(
    noticeChannel: Channel<Notice>,
    context: Context
) {
    noticeChannel.noticeError(
        context.getString(R.string.auth_default_error)
    )
}

/**
 * A bound account starts the unbind flow. An unbound account asks the view model to open the
 * binding dialog for that provider.
 */
private fun f_2<PassportProfile.State, PassportProfile.Action, PassportProfile.Effect>.onAccountClick(
    isBoundAccount: Boolean,
    oauthServiceProvider: OauthServiceProvider
) {
    if (isBoundAccount) {
        i2(PassportProfile.Action.StartUnbindSocialAccount(oauthServiceProvider))
    } else {
        i2(PassportProfile.Action.OpenSocialAccountDialog(oauthServiceProvider))
    }
}

/**
 * Re-sends the initial action that matches the process type, InitEmailProcess or Init, with the
 * same access token.
 */
private fun f_2<PassportProfile.State, PassportProfile.Action, PassportProfile.Effect>.retry(
    isEmailProcess: Boolean,
    accessToken: String
) {
    if (isEmailProcess) {
        i2(PassportProfile.Action.InitEmailProcess(accessToken))
    } else {
        i2(PassportProfile.Action.Init(accessToken))
    }
}
