package ru.evtatia.sdk.auth.phone.enter.presentation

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
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.api.model.RegistrationProcessError
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheetData
import ru.evtatia.sdk.auth.phone.countries.impl.PhoneCountriesViewModelFactory
import ru.evtatia.sdk.auth.phone.countries.presentation.PhoneCountriesBottomSheet
import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.auth.utils.handleFailure
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.ymHide
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.marchcompose.extensions.ObserveEffect
import ru.evtatia.sdk.marchcompose.extensions.ObserveEffectWithState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneEnterController(
    viewModel: RuntimeViewModel<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>,
    config: Config?,
    processType: ProcessType,
    processId: String,
    time: OffsetDateTime?,
    status: OauthResult.OauthLinkStatus?,
    phoneCountries: List<CountryCallingCode>,
    resourceMapper: ResourceMapper,
    showEffect: (PhoneEnter.Effect) -> Unit,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showCountries = remember { mutableStateOf(false) }
    // First country by default, or null when the list is empty.
    val selectedCountry = remember { mutableStateOf(phoneCountries.firstOrNull()) }
    val technicalSupportData = remember {
        mutableStateOf<EmailTechnicalSupportBottomSheetData?>(null)
    }
    val failureBottomSheetData = remember {
        mutableStateOf<WaitConfirmationBottomSheetData?>(null)
    }
    // Saveable, unlike the other flags, so an open expire dialog is restored after configuration
    // change or process recreation.
    val showExpireDialog = rememberSaveable { mutableStateOf(false) }

    val countriesSheetState = rememberModalBottomSheetState()
    val technicalSupportSheetState = rememberModalBottomSheetState()
    val failureSheetState = rememberModalBottomSheetState()
    // Rendezvous channel with default capacity, so send suspends until PhoneEnterScreen receives
    // the notice.
    val effectChannel = remember { Channel<Notice>() }

    viewModel.effects.ObserveEffect { effect ->
        when(effect) {
            is PhoneEnter.Effect.ShowCountries -> {
                showCountries.value = true
                // The effect carries the view model's current selection, replacing the initial
                // first-country value.
                selectedCountry.value = effect.selectedCountry
            }
            is PhoneEnter.Effect.ShowExpireDialog -> showExpireDialog.value = true
            is PhoneEnter.Effect.ShowError -> {
                // An expired registration process opens the expire dialog instead of an error
                // notice or bottom sheet.
                if (effect.failure is FeatureFailure
                    && (effect.failure as FeatureFailure).error is RegistrationProcessError.ProcessExpired) {
                    showExpireDialog.value = true
                } else {
                    // Other failures go through handleFailure, and its lambda stores the data that
                    // shows the failure bottom sheet below.
                    effectChannel.handleFailure(effect.failure, resourceMapper) {
                        failureBottomSheetData.value = WaitConfirmationBottomSheetData(it)
                    }
                }
            }
            else -> showEffect(effect)
        }
    }
    // Any exception from the view model runtime is shown as the generic error notice, never as a
    // bottom sheet.
    viewModel.exceptions.ObserveEffect {
        effectChannel.send(
            Notice.error(
                context.getString(R.string.auth_default_error)
            )
        )

    }

    // PreLoad is shown until the first state arrives from the view model.
    val uiState = viewModel
        .states
        .ObserveEffectWithState(PhoneEnterUiState.PreLoad) { state -> state.mapToUiState() }

    // False for an empty list, so the screen can omit country choice.
    val hasCountries = phoneCountries.isNotEmpty()
    PhoneEnterScreen(
        state = uiState.value,
        effectChannel = effectChannel,
        config = config,
        processType = processType,
        status = status,
        hasCountries = hasCountries,
        onBack = onBack,
        onRestore = { viewModel.handle(PhoneEnter.Action.ShowCountries) },
        checkExpiration = {
            viewModel.handle(
                PhoneEnter.Action.CheckExpiration(
                    processType = processType,
                    processId = processId,
                    time = time,
                    phoneNumber = it
                )
            )
        },
        openTechnicalSupport = {
            technicalSupportData.value = EmailTechnicalSupportBottomSheetData(
                title = context.getString(R.string.auth_password_recovery_dialog_title)
            )
        },
        restorePassword = {
            viewModel.handle(PhoneEnter.Action.OpenIdentificationInfo)
        }
    )

    if (showCountries.value) {
        val viewParams = PhoneCountriesViewModelFactory(countries = phoneCountries)
        // Throws if no country is selected; with an empty list the initial value is null, so only
        // a ShowCountries effect makes showing the sheet valid.
        val selected = requireNotNull(selectedCountry.value)
        PhoneCountriesBottomSheet(
            factory = viewParams,
            countries = phoneCountries,
            selected = selected,
            onCountrySelected = { newCountry ->
                ymHide(countriesSheetState, scope) {
                    // The flag is cleared inside ymHide's block, so the sheet leaves composition
                    // only when this block runs.
                    showCountries.value = false
                    // The chosen country goes to the view model, which owns the selection; the
                    // local value only seeds the sheet.
                    viewModel.handle(PhoneEnter.Action.SelectCountry(newCountry))
                }
            },
            countriesSheetState = countriesSheetState,
            close = {
                ymHide(countriesSheetState, scope) {
                    showCountries.value = false
                    viewModel.handle(PhoneEnter.Action.CloseDialog)
                }
            }
        )
    }

    // The sheet stays shown while the data is non-null; setting it to null removes it.
    technicalSupportData.value?.also { bottomSheetData ->
        EmailTechnicalSupportBottomSheet(
            bottomSheetData = bottomSheetData,
            sheetState = technicalSupportSheetState,
            effectChannel = effectChannel,
            hideBottomSheet = {
                ymHide(technicalSupportSheetState, scope) {
                    technicalSupportData.value = null
                }
            }
        )
    }

    if (showExpireDialog.value) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = processType,
            onExpire = { viewModel.handle(PhoneEnter.Action.RestartProcess) },
            onClose = { showExpireDialog.value = false }
        )
    }

    failureBottomSheetData.value?.let { bottomSheetData ->
        WaitConfirmationBottomSheet(
            bottomSheetData = bottomSheetData,
            sheetState = failureSheetState,
            hideBottomSheet = {
                ymHide(failureSheetState, scope) { failureBottomSheetData.value = null }
            }
        )
    }
}
