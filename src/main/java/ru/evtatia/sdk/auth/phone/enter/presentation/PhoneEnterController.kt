/*
 * Connects a phone-entry view model to its screen, a country picker, a support sheet, an expire
 * dialog and a wait sheet. Effects from the view model are collected. Country and expire effects
 * set local state here. Error and next-step effects go through a PhoneEnterEventHandler, and all
 * other effects go to showEffect. Exceptions become a default error notice in a channel that the
 * screen and the support sheet read. States are mapped to PhoneEnterUiState for PhoneEnterScreen,
 * and its callbacks send actions back to the view model. Each overlay is shown while a flag is
 * true or its data is non-null, and the overlay resets that value from inside its dismiss block.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.app.Activity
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

import kotlinx.coroutines.channels.Channel

import org.threeten.bp.OffsetDateTime

import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheetData
import ru.evtatia.sdk.auth.phone.countries.impl.PhoneCountriesViewModelFactory
import ru.evtatia.sdk.auth.phone.countries.presentation.PhoneCountriesBottomSheet
import ru.evtatia.sdk.auth.phone.enter.EnterFailedEvent
import ru.evtatia.sdk.auth.phone.enter.EnterTwoFaEvent
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeFlowAsUiState

/**
 * The process values processType, processId and time go unchanged into every CheckExpiration sent
 * from the screen. The phoneCountries list feeds the picker, the initial selection and the title
 * flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneEnterController(
    viewModel: RuntimeViewModel<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>,
    config: Config,
    route: AuthRoute.PhoneEnter,
    router: AuthRouter,
    resultData: ResultData,
    processType: ProcessType,
    processId: String,
    time: OffsetDateTime?,
    status: OauthResult.OauthLinkStatus?,
    phoneCountries: List<CountryCallingCode>,
    resourceMapper: ErrorMessageMapper,
    showEffect: (PhoneEnter.Effect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showCountries = remember { mutableStateOf(false) }
    val selectedCountry = remember { mutableStateOf(phoneCountries.firstOrNull()) }
    val technicalSupportData = remember {
        mutableStateOf<EmailTechnicalSupportBottomSheetData?>(null)
    }
    val failureBottomSheetData = remember {
        mutableStateOf<WaitConfirmationBottomSheetData?>(null)
    }
    // Only this flag uses rememberSaveable, so an open expire dialog survives activity recreation.
    // The other overlay states reset to hidden.
    val showExpireDialog = rememberSaveable { mutableStateOf(false) }

    val countriesSheetState = rememberModalBottomSheetState()
    val technicalSupportSheetState = rememberModalBottomSheetState()
    val failureSheetState = rememberModalBottomSheetState()
    // Channel() has no buffer, so each send suspends until a reader receives the notice.
    val effectChannel = remember { Channel<Notice>() }

    // The two-factor hand-off. A confirmed second factor sends
    // the phone again; any other result leaves a screen that is not on the back stack.
    val twoFaLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The retry passes a null time where the screen passes the time parameter. It takes
            // the phone from resultData, or an empty string when that is null.
            viewModel.handleAction(PhoneEnter.Action.CheckExpiration(processType, processId, null, resultData.phone.orEmpty()))
        } else if (!route.isAddedToBackStack) {
            router.back()
        }
    }
    // The handler object is rebuilt on every recomposition. Its state holders are remembered, so
    // the values they hold carry across rebuilds. It gets router::close as its close callback and
    // writes the expire flag and wait-sheet data that this controller renders below.
    val eventHandler = PhoneEnterEventHandler(
        effectChannel, resourceMapper, router, router::close, remember { mutableStateOf(false) },
        remember { mutableStateOf<String?>(null) }, showExpireDialog, failureBottomSheetData, resultData, route,
        RegistrationAnalyticsLogger(viewModel, route), twoFaLauncher, context, config,
    )

    // Each effect is routed by type in the when below. The view model only publishes effects, and
    // every effect it emits reaches exactly one branch.
    viewModel.effects.observe { effect ->
        when(effect) {
            is PhoneEnter.Effect.ShowCountries -> {
                showCountries.value = true
                selectedCountry.value = effect.selectedCountry
            }
            is PhoneEnter.Effect.ShowExpireDialog -> showExpireDialog.value = true
            // An expired registration process opens the expire dialog; other failures are notices
            // or the wait sheet.
            is PhoneEnter.Effect.ShowError -> eventHandler.handle(EnterFailedEvent(effect.failure))
            // The next step, a second factor among them, goes on through the event handler.
            is PhoneEnter.Effect.ShowNextStep -> eventHandler.handle(EnterTwoFaEvent(effect.process, effect.phone))
            else -> showEffect(effect)
        }
    }
    // The exception itself is dropped, and every failure shows the same default error text. The
    // send waits until a reader takes the notice.
    viewModel.exceptions.observe {
        effectChannel.send(
            Notice.error(
                context.getString(R.string.auth_default_error)
            )
        )

    }

    // The screen shows PreLoad until the first state arrives. After that, each State is converted
    // with mapToUiState.
    val uiState = viewModel
        .states
        .observeFlowAsUiState<PhoneEnter.State, PhoneEnterUiState>(PhoneEnterUiState.PreLoad) { state -> state.mapToUiState() }

    // The title shows only when at least one country is available. An empty list hides it.
    val hasCountries = phoneCountries.isNotEmpty()
    PhoneEnterScreen(
        state = uiState.value,
        notices = effectChannel,
        config = config,
        processType = processType,
        oauthLinkStatus = status,
        showTitle = hasCountries,
        onBack = onBack,
        onCountryClick = { viewModel.handleAction(PhoneEnter.Action.ShowCountries) },
        onActionClick = {
            viewModel.handleAction(
                PhoneEnter.Action.CheckExpiration(
                    processType = processType,
                    processId = processId,
                    time = time,
                    phoneNumber = it
                )
            )
        },
        onPhoneDisabledClick = {
            technicalSupportData.value = EmailTechnicalSupportBottomSheetData(
                context.getString(R.string.auth_password_recovery_dialog_title)
            )
        },
        onUrlClick = {
            viewModel.handleAction(PhoneEnter.Action.OpenIdentificationInfo)
        }
    )

    if (showCountries.value) {
        // The factory is built anew on each recomposition while the picker is open.
        val viewParams = PhoneCountriesViewModelFactory(countries = phoneCountries)
        val selected = requireNotNull(selectedCountry.value)
        PhoneCountriesBottomSheet(
            viewModelFactory = viewParams,
            phoneCountries = phoneCountries,
            selectedCountry = selected,
            selectNewCountry = { newCountry ->
                countriesSheetState.dismiss(scope) {
                    // The flag is cleared inside dismiss's block, so the sheet leaves composition
                    // only when this block runs.
                    showCountries.value = false
                    // The selection is sent only after the flag is cleared, so the chosen country
                    // reaches the view model after the picker leaves composition.
                    viewModel.handleAction(PhoneEnter.Action.SelectCountry(newCountry))
                }
            },
            sheetState = countriesSheetState,
            onDismiss = {
                countriesSheetState.dismiss(scope) {
                    showCountries.value = false
                    // Dismissing without a choice tells the view model with CloseDialog, so it can
                    // drop any picker state it keeps.
                    viewModel.handleAction(PhoneEnter.Action.CloseDialog)
                }
            }
        )
    }

    // The support sheet is composed while data is non-null. Clicking the disabled-phone link sets
    // the data with the password-recovery title, and the dismiss block sets it back to null.
    technicalSupportData.value?.also { bottomSheetData ->
        EmailTechnicalSupportBottomSheet(
            data = bottomSheetData,
            sheetState = technicalSupportSheetState,
            notices = effectChannel,
            onDismiss = {
                technicalSupportSheetState.dismiss(scope) {
                    technicalSupportData.value = null
                }
            }
        )
    }

    // A dismiss request only clears the flag. A positive click sends RestartProcess and leaves the
    // flag as it is here.
    if (showExpireDialog.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onPositiveClick = { viewModel.handleAction(PhoneEnter.Action.RestartProcess) },
            onDismissRequest = { showExpireDialog.value = false }
        )
    }

    // The event handler fills this data. The wait sheet stays composed until its dismiss block
    // resets the data to null.
    failureBottomSheetData.value?.let { bottomSheetData ->
        WaitConfirmationBottomSheet(
            data = bottomSheetData,
            sheetState = failureSheetState,
            onDismiss = {
                failureSheetState.dismiss(scope) { failureBottomSheetData.value = null }
            }
        )
    }
}
