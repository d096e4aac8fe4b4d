/*
 * Hosts the passport profile screen: it maps view model states to screen content, and turns taps,
 * activity results and back presses into view model actions. Effects are handed to
 * PassportProfileEffectHandler, which receives the same state holders this composable reads. An
 * effect therefore opens a sheet or dialog by writing non-null data or true, and the composable
 * shows it on the next recomposition. Three activity launchers send binding results for ESIA, VK
 * ID and Sber ID back as actions. Leaving the screen goes through finishWithResultAction, which
 * either returns the updated account to the calling activity or asks the view model to go back.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.RemoteConfig
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.BackClick
import ru.evtatia.sdk.auth.passport.BindSocialAccount
import ru.evtatia.sdk.auth.passport.BindingCanceled
import ru.evtatia.sdk.auth.passport.ChangeEmailClick
import ru.evtatia.sdk.auth.passport.ChangeNameClick
import ru.evtatia.sdk.auth.passport.ChangePasswordClick
import ru.evtatia.sdk.auth.passport.ChangePhoneClick
import ru.evtatia.sdk.auth.passport.ConfirmChangeEmail
import ru.evtatia.sdk.auth.passport.ConfirmChangePassword
import ru.evtatia.sdk.auth.passport.ConfirmChangePhone
import ru.evtatia.sdk.auth.passport.ContentState
import ru.evtatia.sdk.auth.passport.ErrorState
import ru.evtatia.sdk.auth.passport.HandleBindEsiaResponse
import ru.evtatia.sdk.auth.passport.HandleBindSberIdResponse
import ru.evtatia.sdk.auth.passport.HandleBindVkIdResponse
import ru.evtatia.sdk.auth.passport.InitState
import ru.evtatia.sdk.auth.passport.LoadingState
import ru.evtatia.sdk.auth.passport.OpenAccountSettings
import ru.evtatia.sdk.auth.passport.OpenEmailAccountSettings
import ru.evtatia.sdk.auth.passport.OpenSocialAccount
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.auth.passport.ProcessingState
import ru.evtatia.sdk.auth.passport.RequestUnbindSocialAccount
import ru.evtatia.sdk.auth.passport.UnbindSocialAccount
import ru.evtatia.sdk.auth.passport.presentation.ErrorState as PassportErrorState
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
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.buildDeepLink
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * Every state holder below is created with remember or rememberSaveable, so each keeps its
 * identity across recompositions. The effect handler built from them keeps writing to the same
 * objects the UI reads.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PassportProfileController(
    viewModel: RuntimeViewModel<PassportState, PassportEvent, PassportEffect>,
    route: AuthRoute.PassportProfile,
    config: Config,
    remoteConfig: RemoteConfig,
    resultData: ResultData,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
    onChangeName: (String) -> Unit,
) {
    // ════════════════════ CONTEXT ════════════════════
    val context = LocalContext.current
    // Nullable; when it is null, finishWithResultAction does nothing, so a back press neither
    // finishes the activity nor sends BackClick.
    val currentActivity = LocalActivity.current

    // One channel is shared by the screen, the effect and error handlers and the technical support
    // sheet. With the default rendezvous capacity, a send suspends until the receiving side takes
    // the notice.
    val messageChannel = remember { Channel<Notice>() }
    // Decides which settings action onRetry sends: EMAIL gets OpenEmailAccountSettings, and any
    // other process type gets OpenAccountSettings.
    val passportIsEmail = config.processType == Config.ProcessType.EMAIL

    // ════════════════════ LAUNCHERS ════════════════════
    val esiaLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val uri = result.data?.data
        // Both RESULT_OK and a data Uri are required; a cancelled activity, or an OK result with
        // no Uri, is reported as BindingCanceled.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.handleAction(HandleBindEsiaResponse(uri))
        } else {
            viewModel.handleAction(BindingCanceled)
        }
    }
    val vkIdLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Unlike the other two launchers, only the result code is checked here, so the token
            // and uuid extras may be null and are passed on as they are.
            val silentToken = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken")
            val uuid = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid")
            // The client name is read from string resources when the result arrives, not taken
            // from config.
            val clientName = context.getString(R.string.auth_vk_id_client_name)
            viewModel.handleAction(HandleBindVkIdResponse(silentToken, uuid, clientName))
        } else {
            viewModel.handleAction(BindingCanceled)
        }
    }
    val sberIdLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val uri = result.data?.data
        // Same rule as the ESIA launcher: OK plus a Uri, otherwise BindingCanceled. The deep link
        // built from the context is sent along with the Uri.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            viewModel.handleAction(HandleBindSberIdResponse(uri, context.buildDeepLink()))
        } else {
            viewModel.handleAction(BindingCanceled)
        }
    }

    // ════════════════════ BOTTOM SHEET STATES ════════════════════
    val socialAccountBindingState = remember { mutableStateOf<SocialAccountBindingBottomSheetData?>(null) }
    // Each sheet is shown exactly while its data holder is non-null; the effect handler sets the
    // data and the dismiss callbacks below clear it. These use remember, not rememberSaveable, so
    // an open sheet is gone after the activity is recreated.
    val changeEmailBottomSheetState = remember { mutableStateOf<ChangeEmailSuccessBottomSheetData?>(null) }
    val changePhoneBottomSheetState = remember { mutableStateOf<ChangePhoneSuccessBottomSheetData?>(null) }
    val emailTechnicalSupportBottomSheetState =
        remember { mutableStateOf<EmailTechnicalSupportBottomSheetData?>(null) }

    // Each sheet has its own ModalBottomSheetState, so showing or hiding one does not touch the
    // others.
    val socialAccountBindingSheetState = rememberModalBottomSheetState()
    val changeEmailSheetState = rememberModalBottomSheetState()
    val changePhoneSheetState = rememberModalBottomSheetState()
    val emailTechnicalSupportSheetState = rememberModalBottomSheetState()

    // ════════════════════ DIALOG STATES ════════════════════
    val showChangeEmailDialog = rememberSaveable { mutableStateOf(false) }
    // The three confirmation flags use rememberSaveable, so a dialog opened by an effect stays
    // open across configuration changes, unlike the sheets and the provider dialogs.
    val showChangePasswordDialog = rememberSaveable { mutableStateOf(false) }
    val showChangePhoneDialog = rememberSaveable { mutableStateOf(false) }

    // ════════════════════ OAUTH STATES ════════════════════
    val unbindSocialAccountProvider = remember { mutableStateOf<OauthServiceProvider?>(null) }
    // A non-null value shows the matching dialog for that provider; the dialog's dismiss callback
    // resets it to null.
    val openSocialAccountProvider = remember { mutableStateOf<OauthServiceProvider?>(null) }

    // Passed to the sheet dismiss calls below, together with a lambda that clears the sheet's
    // data.
    val scope = rememberCoroutineScope()

    // ════════════════════ EFFECTS ════════════════════
    viewModel.effects.observe(
        remember(
            messageChannel, config, context, resourceMapper,
            showChangeEmailDialog, showChangePasswordDialog, showChangePhoneDialog,
            currentActivity, resultData, route, viewModel, remoteConfig,
            esiaLauncher, vkIdLauncher, sberIdLauncher, navigationActions, onChangeName,
        ) {
            // The handler is rebuilt only when a remember key changes. The sheet data and provider
            // holders are not keys, but being remembered themselves they keep the same identity
            // anyway. observe passes each effect to handle.
            PassportProfileEffectHandler(
                messageChannel,
                config,
                context,
                resourceMapper,
                navigationActions,
                route,
                onChangeName,
                socialAccountBindingState,
                changeEmailBottomSheetState,
                changePhoneBottomSheetState,
                emailTechnicalSupportBottomSheetState,
                showChangeEmailDialog,
                showChangePasswordDialog,
                showChangePhoneDialog,
                unbindSocialAccountProvider,
                openSocialAccountProvider,
                currentActivity,
                resultData,
                viewModel,
                remoteConfig,
                sberIdLauncher,
                vkIdLauncher,
                esiaLauncher,
            )
        }::handle
    )
    // Exceptions from the view model go to a separate handler that posts error notices into the
    // shared channel.
    viewModel.exceptions.observe(
        remember(messageChannel, context) { ErrorNoticeHandler(messageChannel, context) }::handle
    )

    // ════════════════════ SCREEN ════════════════════
    val uiState = viewModel.states.observeFlowAsUiState<PassportState, PassportProfileState>(ProgressContent) { state ->
        when (state) {
            is ContentState -> {
                // This runs inside the state mapper, so these ResultData flags are written on each
                // ContentState emission, before the screen renders it. An account whose email
                // title is null counts as having no email.
                resultData.userHasEmail = state.account.email.title != null
                // A profile shown again at the end of a change hands the changed account back.
                if (route.processType != null) resultData.userAccountWasUpdated = true
                AccountContent(state.account)
            }

            is ErrorState -> PassportErrorState(resourceMapper.getFailureMessage(state.failure))
            is LoadingState -> ProgressContent
            is ProcessingState -> ProgressContent
            is InitState -> ProgressContent
            else -> ProgressContent
        }
    }.value

    // A local function so it can be passed to the screen as a reference; the toolbar back and the
    // system BackHandler below take the same path.
    fun onBack() {
        finishWithResultAction(currentActivity, resultData, route, viewModel)
    }

    PassportProfileScreen(
        uiState,
        messageChannel,
        config.availableSocialAccounts,
        onChangeName = { viewModel.handleAction(ChangeNameClick) },
        onChangeEmail = { viewModel.handleAction(ChangeEmailClick) },
        onChangePhone = { viewModel.handleAction(ChangePhoneClick) },
        onChangePassword = { viewModel.handleAction(ChangePasswordClick) },
        onBack = ::onBack,
        onAccountClick = { service: OauthServiceProvider, isChecked: Boolean ->
            if (isChecked) {
                // isChecked is the new switch position. Switching on binds right away, while
                // switching off only sends RequestUnbindSocialAccount; in this composable,
                // UnbindSocialAccount itself is sent only from the confirmation dialog below.
                viewModel.handleAction(BindSocialAccount(service))
            } else {
                viewModel.handleAction(RequestUnbindSocialAccount(service))
            }
        },
        onRetry = {
            val accessToken = requireNotNull(config.accessToken)
            if (passportIsEmail) {
                // Retry reloads through the same settings actions. The requireNotNull above throws
                // IllegalArgumentException if the config has no access token.
                viewModel.handleAction(OpenEmailAccountSettings(accessToken))
            } else {
                viewModel.handleAction(OpenAccountSettings(accessToken))
            }
        },
    )

    // ════════════════════ BOTTOM SHEETS ════════════════════
    socialAccountBindingState.value?.let { data ->
        SocialAccountBindingBottomSheet(data, socialAccountBindingSheetState) {
            // Closing goes through the sheet state's dismiss with a lambda that clears the holder;
            // once the holder is null, the let block no longer composes the sheet.
            socialAccountBindingSheetState.dismiss(scope) { socialAccountBindingState.value = null }
        }
    }

    changeEmailBottomSheetState.value?.let { data ->
        ChangeEmailSuccessBottomSheet(data, changeEmailSheetState) {
            changeEmailSheetState.dismiss(scope) { changeEmailBottomSheetState.value = null }
        }
    }

    changePhoneBottomSheetState.value?.let { data ->
        ChangePhoneSuccessBottomSheet(data, changePhoneSheetState) {
            changePhoneSheetState.dismiss(scope) { changePhoneBottomSheetState.value = null }
        }
    }

    // This sheet also receives the message channel, so it can post notices of its own.
    emailTechnicalSupportBottomSheetState.value?.let { data ->
        EmailTechnicalSupportBottomSheet(data, emailTechnicalSupportSheetState, messageChannel) {
            emailTechnicalSupportSheetState.dismiss(scope) { emailTechnicalSupportBottomSheetState.value = null }
        }
    }

    // ════════════════════ DIALOGS ════════════════════
    if (showChangeEmailDialog.value) {
        // Confirm only sends ConfirmChangeEmail and leaves the flag as it is. Here the flag is
        // reset only by the dismiss callback, while the effect handler holds the same
        // MutableState.
        ChangeEmailConfirmDialog(
            { viewModel.handleAction(ConfirmChangeEmail) },
            { showChangeEmailDialog.value = false },
        )
    }

    if (showChangePasswordDialog.value) {
        // Same pattern as the email dialog: confirm sends the action, dismiss clears the saveable
        // flag.
        ChangePasswordConfirmDialog(
            { viewModel.handleAction(ConfirmChangePassword) },
            { showChangePasswordDialog.value = false },
        )
    }

    if (showChangePhoneDialog.value) {
        // Same pattern again, for the phone change confirmation.
        ChangePhoneConfirmDialog(
            { viewModel.handleAction(ConfirmChangePhone) },
            { showChangePhoneDialog.value = false },
        )
    }

    unbindSocialAccountProvider.value?.let { provider ->
        // Sber ID may have its own dialog text in the remote config
        val text = if (provider == OauthServiceProvider.SBER && remoteConfig.sberIdUnboundDialogText != null) {
            remoteConfig.sberIdUnboundDialogText
        } else {
            // Used for every other provider, and for Sber when the remote text is null. For
            // example, Sber with no remote text gets the same generic sentence as any other
            // provider, with its name supplied by resourceMapper.
            stringResource(R.string.auth_unbind_social_account_dialog_text, resourceMapper.getProviderName(provider))
        }
        // Confirm sends UnbindSocialAccount for the captured provider; dismiss clears the
        // provider, which removes the dialog.
        UnbindSocialAccountDialog(
            text,
            { viewModel.handleAction(UnbindSocialAccount(provider)) },
            { unbindSocialAccountProvider.value = null },
        )
    }

    // Shown while an effect has set a provider; confirming sends OpenSocialAccount, and dismissing
    // clears the provider.
    openSocialAccountProvider.value?.let { provider ->
        OpenSocialAccountDialog(
            provider,
            { viewModel.handleAction(OpenSocialAccount(provider)) },
            { openSocialAccountProvider.value = null },
        )
    }

    // ════════════════════ ACTIVITY ACTIONS ════════════════════
    BackHandler {
        // System back takes the same path as the toolbar back, so an updated account is returned
        // either way.
        finishWithResultAction(
            activity = currentActivity,
            resultData = resultData,
            route = route,
            viewModel = viewModel
        )
    }
}

// Returns the updated account to the caller; otherwise the view model handles the back navigation.
internal fun finishWithResultAction(
    activity: Activity?,
    resultData: ResultData,
    route: AuthRoute.PassportProfile,
    viewModel: RuntimeViewModel<PassportState, PassportEvent, PassportEffect>,
) {
    // Without an activity there is nothing to finish, and BackClick is not sent either.
    if (activity != null) {
        if (resultData.userAccountWasUpdated) {
            // The extra carries the uid of the account held by the route, not the latest
            // ContentState. The caller reads it under the "userAccount" key.
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("userAccount", route.account?.uid))
            activity.finish()
            // Returning here keeps BackClick from also being sent once the activity is finishing.
            return
        }
        // Reached when the account was not marked updated. For example, a profile opened with a
        // null route.processType never sets the flag in the state mapper, so unless other code set
        // it, back sends BackClick.
        viewModel.handleAction(BackClick)
    }
}
