/*
 * Connects the auth loading screen to its runtime view model. Across recompositions the controller
 * keeps a notice channel, an in-progress flag and a slot for a pending OAuth code, and it
 * registers three activity-result launchers; all of these go to a LoadingEffectHandler each time
 * the view model emits an effect. When a launched activity returns, the matching handler sends a
 * provider-specific action with the stored code and clears the slot, or finishes the activity on
 * failure. Model states are mapped to AuthLoadingUiState for AuthLoadingScreen, and exceptions
 * appear as error notices.
 */
package ru.evtatia.sdk.auth.loading.presentation

import android.app.Activity
import android.content.Context
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.api.login.model.LoginProcessEnterOauthCode
import ru.evtatia.sdk.auth.api.model.SocialAccountAuthFailure
import ru.evtatia.sdk.auth.loading.AuthLoading.Action
import ru.evtatia.sdk.auth.loading.AuthLoading.Effect
import ru.evtatia.sdk.auth.loading.AuthLoading.State as LoadingModel
import ru.evtatia.sdk.auth.loading.AuthLoading.State.Error as LoadingError
import ru.evtatia.sdk.auth.loading.HandleEsiaResponse
import ru.evtatia.sdk.auth.loading.HandleSberIdResponse
import ru.evtatia.sdk.auth.loading.HandleVkIdResponse
import ru.evtatia.sdk.auth.loading.LoadingEvent
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.utils.buildDeepLink
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/** The loading screen's view model (the route version's store). */
private typealias LoginEnterViewModel = ru.evtatia.sdk.march.RuntimeViewModel<LoadingModel, Action, Effect>

/**
 * Backs the screen's reload callback by sending a fresh Load action with newDesign set to false.
 */
private fun dispatchForcedRegistration(
    viewModel: LoginEnterViewModel,
    loading: AuthRoute.AuthLoading,
) {
    // A reload starts the loading's process again; its interactor was made for this route's
    // [AuthRoute.AuthLoading.isForcedRegistration].
    viewModel.handleAction(Action.Load(newDesign = false))
}

/**
 * Backs the screen's finish callback; what Finish does is decided by the view model.
 */
private fun dispatchCancel(viewModel: LoginEnterViewModel) {
    viewModel.handleAction(Action.Finish)
}

/**
 * On RESULT_OK it reads the silent token and uuid extras, either of which may be null, and sends
 * them with the VK ID redirect URL from resources; any other result code finishes the host
 * activity.
 */
private fun handleVkIdResult(
    context: Context,
    activity: Activity?,
    oauthCode: MutableState<LoginProcessEnterOauthCode?>,
    viewModel: LoginEnterViewModel,
    result: ActivityResult,
) {
    if (result.resultCode == Activity.RESULT_OK) {
        val silentToken = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdSilentToken")
        val uuid = result.data?.getStringExtra("ru.evtatia.sdk.auth.VkIdUuid")
        val redirectUrl = context.getString(AuthStrings.vkIdRedirectUrl)
        // The action is sent only while a code is pending, and clearing the code afterwards means
        // a repeated result for the same code sends nothing.
        oauthCode.value?.let {
            viewModel.handleAction(
                HandleVkIdResponse(
                    oauthCode = it,
                    token = silentToken,
                    uuid = uuid,
                    redirectUrl = redirectUrl
                )
            )
            oauthCode.value = null
        }
    } else {
        activity?.finish()
    }
}

/**
 * Unlike the VK ID path, success here also needs a data URI, so a missing URI finishes the
 * activity just as a cancelled result does.
 */
private fun handleRedirectResult(
    activity: Activity?,
    oauthCode: MutableState<LoginProcessEnterOauthCode?>,
    viewModel: LoginEnterViewModel,
    result: ActivityResult,
) {
    val uri = result.data?.data
    if (result.resultCode == Activity.RESULT_OK && uri != null) {
        oauthCode.value?.let {
            viewModel.handleAction(HandleEsiaResponse(oauthCode = it, uri = uri))
            oauthCode.value = null
        }
    } else {
        activity?.finish()
    }
}

/**
 * Serves the sberResult launcher: with RESULT_OK and a URI it sends HandleSberIdResponse with the
 * pending code and a deep link built from the context, and otherwise it finishes the activity.
 */
private fun handleOauthCodeResult(
    activity: Activity?,
    oauthCode: MutableState<LoginProcessEnterOauthCode?>,
    viewModel: LoginEnterViewModel,
    context: Context,
    result: ActivityResult,
) {
    val uri = result.data?.data
    if (result.resultCode == Activity.RESULT_OK && uri != null) {
        oauthCode.value?.let {
            viewModel.handleAction(
                HandleSberIdResponse(
                    oauthCode = it,
                    uri = uri,
                    deepLink = context.buildDeepLink()
                )
            )
            oauthCode.value = null
        }
    } else {
        activity?.finish()
    }
}

/**
 * The failure becomes a message through the mapper, and isSocialAccountFailure records whether it
 * is a SocialAccountAuthFailure.
 */
private fun LoadingModel.toViewState(
    resourceMapper: ErrorMessageMapper
): AuthLoadingUiState = when (this) {
    is LoadingModel.Progress -> AuthLoadingUiState.Progress
    is LoadingError -> AuthLoadingUiState.Error(
        failure = resourceMapper.getFailureMessage(failure),
        isSocialAccountFailure = failure is SocialAccountAuthFailure
    )
}

@Composable
internal fun AuthLoadingController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.AuthLoading,
    config: Config,
    resultData: ResultData,
    resourceMapper: ErrorMessageMapper,
    navigationActions: AuthRouter,
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    // Remembered so that notices sent by the exception observer reach the same channel that
    // AuthLoadingScreen reads.
    val noticeChannel = remember { Channel<Notice>() }
    // Passed to the effect handler, and set back to false by the LaunchedEffect at the end once
    // the controller enters composition.
    val oauthInProgress = remember { mutableStateOf(false) }
    // Passed to the effect handler, and the launcher callbacks read it to pair the next result
    // with its code.
    val oauthCode = remember { mutableStateOf<LoginProcessEnterOauthCode?>(null) }
    val sberResult =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleOauthCodeResult(
                activity = activity,
                oauthCode = oauthCode,
                viewModel = viewModel,
                context = context,
                result = it
            )
        }
    val vkIdLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleVkIdResult(
                context = context,
                activity = activity,
                oauthCode = oauthCode,
                viewModel = viewModel,
                result = it
            )
        }
    val esiaResult =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleRedirectResult(
                activity = activity,
                oauthCode = oauthCode,
                viewModel = viewModel,
                result = it
            )
        }
    // Every effect builds a new LoadingEffectHandler with the current launchers and state holders,
    // and the effect is cast to LoadingEvent before processing.
    viewModel.effects.observe {
        LoadingEffectHandler(
            router = navigationActions,
            loading = route,
            activity = activity,
            resultData = resultData,
            context = context,
            config = config,
            sberLauncher = sberResult,
            oauthInProgress = oauthInProgress,
            oauthProcess = oauthCode,
            esiaLauncher = esiaResult,
            vkLauncher = vkIdLauncher,
        ).process(it as LoadingEvent)
    }
    // Each exception the view model emits is shown as an error notice sent through noticeChannel.
    viewModel.exceptions.observe {
        ShowErrorNotice(
            channel = noticeChannel,
            context = context
        ).show()
    }

    // Progress is shown until the first model state arrives and is mapped.
    val uiState by viewModel.states.observeFlowAsUiState<LoadingModel, AuthLoadingUiState>(AuthLoadingUiState.Progress) {
        it.toViewState(resourceMapper)
    }
    AuthLoadingScreen(
        state = uiState,
        notices = noticeChannel,
        onFinish = { dispatchCancel(viewModel) },
        onReload = { dispatchForcedRegistration(viewModel, route) },
        onBack = navigationActions::back
    )
    // With Unit as its key this runs once when the controller enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        oauthInProgress.value = false
    }
}
