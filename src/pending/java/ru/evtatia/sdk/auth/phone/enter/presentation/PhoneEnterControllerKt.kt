/*
 * Connects the phone entry screen to LoginEnterViewModel. User callbacks become actions passed to
 * handleAction, and view model effects either set local Compose state or navigate through
 * AuthRouter. The local state decides whether the country picker, technical support sheet, expiry
 * dialog or wait-confirmation sheet is shown. View model states are mapped to Content or Loading
 * for PhoneEnterScreen, and error notices reach the screen through one shared Channel. On first
 * composition a StartProcessCall is sent, but only when the config prefills a country code.
 */
package ru.evtatia.sdk.auth.phone.enter.presentation

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.AuthStrings
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.OauthResult
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheet
import ru.evtatia.sdk.auth.passport.presentation.bottomSheets.EmailTechnicalSupportBottomSheetData
import ru.evtatia.sdk.auth.phone.countries.impl.CountryCallingCodeItems
import ru.evtatia.sdk.auth.phone.countries.presentation.RenderPhoneCountriesBottomSheet
import ru.evtatia.sdk.auth.phone.enter.BackAction
import ru.evtatia.sdk.auth.phone.enter.ChangePhoneAction
import ru.evtatia.sdk.auth.phone.enter.CheckPhoneData
import ru.evtatia.sdk.auth.phone.enter.CountryState
import ru.evtatia.sdk.auth.phone.enter.EnterState
import ru.evtatia.sdk.auth.phone.enter.IdleState
import ru.evtatia.sdk.auth.phone.enter.PhoneAndCountry
import ru.evtatia.sdk.auth.phone.enter.PhoneEnterEffect
import ru.evtatia.sdk.auth.phone.enter.PhoneSubmission
import ru.evtatia.sdk.auth.phone.enter.ProcessingState
import ru.evtatia.sdk.auth.phone.enter.RestoreAction
import ru.evtatia.sdk.auth.phone.enter.ResultAction
import ru.evtatia.sdk.auth.phone.enter.ResumeAction
import ru.evtatia.sdk.auth.phone.enter.SendCodeAction
import ru.evtatia.sdk.auth.phone.enter.StartProcessCall
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.ui.compose.ExpireDialog
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheet
import ru.evtatia.sdk.auth.waitConfirm.presentation.WaitConfirmationBottomSheetData
import ru.evtatia.sdk.guiCompose.theme.bottomSheets.dismiss
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.march.LoginEnterViewModel
import ru.evtatia.sdk.marchcompose.extensions.observe
import ru.evtatia.sdk.marchcompose.extensions.observeAsState

/**
 * showIdentificationInfo is called only for the ShowIdentificationInfo effect, and
 * navigationActions handles both back presses and next-step routing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PhoneEnterController(
    viewModel: LoginEnterViewModel,
    route: AuthRoute.PhoneEnter,
    config: Config,
    status: OauthResult.OauthLinkStatus?,
    resourceMapper: ErrorMessageMapper,
    resultData: ResultData,
    navigationActions: AuthRouter,
    showIdentificationInfo: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one Channel across recompositions. A Channel built with no capacity is a
    // rendezvous channel, so each send suspends until PhoneEnterScreen receives the notice.
    val resultChannel = remember { Channel<Notice>() }
    // Scope used by every dismiss call below to run the sheet-hiding work.
    val coroutineScope = rememberCoroutineScope()
    val prefilledData = config.prefilledData
    val phone = prefilledData?.phone
    val countryCode = phone?.countryCode
    // The route's phone takes precedence over the one prefilled in the config
    val prefilledPhone by lazy {
        route.prefilledPhone ?: phone?.phone
    }
    // rememberSaveable keeps this flag across configuration changes. The other flags here use
    // remember, so they are reset by a configuration change.
    var showExpireDialog by rememberSaveable { mutableStateOf(false) }
    var showCountries by remember { mutableStateOf(false) }
    var explanation: EmailTechnicalSupportBottomSheetData? by remember {
        mutableStateOf(null)
    }
    var estimation: WaitConfirmationBottomSheetData? by remember {
        mutableStateOf(null)
    }

    // Starts as the first of the route's calling codes, or null when the list is empty. The
    // ShowCountries effect replaces it before the picker opens.
    var selectedCode by remember {
        mutableStateOf(route.countryCallingCodes.firstOrNull())
    }

    // Giving explanation a non-null value is what makes the EmailTechnicalSupportBottomSheet below
    // appear.
    fun showEmailTechnicalSupport() {
        explanation = EmailTechnicalSupportBottomSheetData(
            context.getString(AuthStrings.emailTechnicalSupportText)
        )
    }

    fun clearWaitConfirmState() {
        estimation = null
    }

    fun onSkipClick() {
        viewModel.handleAction(RestoreAction)
    }

    fun onBackClick() {
        viewModel.handleAction(SendCodeAction)
    }

    fun onCountryPickerDismissed() {
        showCountries = false
        viewModel.handleAction(BackAction)
    }

    // The typed text is not read; every input change sends only ResumeAction.
    fun onPhoneInput(it: String) {
        viewModel.handleAction(ResumeAction)
    }

    fun onCountryChosen(code: CountryCallingCode) {
        showCountries = false
        viewModel.handleAction(ResultAction(code))
    }

    // Combines the submitted text with the route's processId, processType and the raw expireAt
    // value, which is null when the route has none.
    fun onPhoneSubmitted(it: String) {
        viewModel.handleAction(
            PhoneSubmission(
                processId = route.processId,
                phone = it,
                expireAt = route.expireAt?.value,
                processType = route.processType
            )
        )
    }

    fun onPhoneChanged() {
        viewModel.handleAction(ChangePhoneAction(route.processId))
    }

    val emailTechnicalSupportBottomSheetState = rememberModalBottomSheetState()
    val waitConfirmationBottomSheetState = rememberModalBottomSheetState()
    val phoneCodeSelectSheetSign = rememberModalBottomSheetState()

    // dismiss hides the sheet first and then runs the block, so estimation is cleared only
    // afterwards. Clearing estimation is what removes the sheet from composition.
    fun clearWaitConfirmState2() {
        dismiss(waitConfirmationBottomSheetState, coroutineScope) {
            clearWaitConfirmState()
        }
    }

    // Handed to the router on ShowNextStep. On RESULT_OK the flow continues with
    // ChangePhoneAction. Any other result navigates back, but only when this route was not added
    // to the back stack.
    val changePhoneLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.handleAction(ChangePhoneAction(route.processId))
        } else {
            if (!route.isAddedToBackStack) {
                navigationActions.back()
            }
        }
    }

    // send inside this block suspends until the screen takes the notice, because resultChannel is
    // a rendezvous channel.
    viewModel.effects.observe { effect ->
        when (effect) {
            is PhoneEnterEffect.ShowFailure -> {
                resultChannel.send(Notice.error(resourceMapper.map(effect.failure)))
            }

            is PhoneEnterEffect.ShowCountries -> {
                // The code is stored before showCountries is set, so the picker never renders with
                // a stale selection from this effect.
                selectedCode = effect.selected
                showCountries = true
            }

            is PhoneEnterEffect.ShowExpireDialog -> {
                showExpireDialog = true
            }

            is PhoneEnterEffect.ShowWaitConfirmation -> {
                estimation = effect.data
            }

            is PhoneEnterEffect.ShowIdentificationInfo -> {
                showIdentificationInfo()
            }

            is PhoneEnterEffect.ShowNextStep -> {
                // The router gets both the activity launcher and a reference to onPhoneChanged, so
                // whatever the next route needs can lead back to ChangePhoneAction.
                navigationActions.toRoute(
                    route = effect.route,
                    context = context,
                    config = config,
                    resultData = resultData,
                    processType = route.processType,
                    launcher = changePhoneLauncher,
                    onPhoneChanged = ::onPhoneChanged
                )
            }
        }
    }

    // Every exception from the view model shows the same generic error text, whatever its type.
    viewModel.exceptions.observe {
        resultChannel.send(Notice.error(context.getString(AuthStrings.defaultErrorText)))
    }

    // Loading is both the initial value and the mapping for IdleState. ProcessingState keeps its
    // country code but drops the phone and sets the third Content argument to true. CountryState
    // reads its code from the nested content.
    val state by viewModel
        .states
        .observeAsState(Loading) { enterState: EnterState ->
            when (enterState) {
                is PhoneAndCountry -> Content(enterState.countryCallingCode, enterState.phone, false)
                is ProcessingState -> Content(enterState.countryCallingCode, null, true)
                is CountryState -> Content(enterState.content.countryCallingCode, null, false)
                IdleState -> Loading
            }
        }

    // The skip button is requested only when the route has at least one country calling code.
    PhoneEnterScreen(
        state = state,
        resultChanel = resultChannel,
        config = config,
        processType = route.processType,
        oauthStatus = status,
        isNecessarySkipButton = route.countryCallingCodes.isNotEmpty(),
        backButtonClick = navigationActions::back,
        backEvent = {
            onBackClick()
        },
        submit = {
            onPhoneSubmitted(it)
        },
        toIdentification = {
            showEmailTechnicalSupport()
        },
        onPhoneInput = {
            onPhoneInput(it)
        }
    )

    // requireNotNull throws IllegalArgumentException if the picker is shown while selectedCode is
    // null.
    if (showCountries) {
        RenderPhoneCountriesBottomSheet(
            phoneCountriesItems = CountryCallingCodeItems(route.countryCallingCodes),
            countryCallingCodes = route.countryCallingCodes,
            selected = requireNotNull(selectedCode),
            onCodeSelected = { newCountry ->
                dismiss(phoneCodeSelectSheetSign, coroutineScope) {
                    // Sends ResultAction with the chosen code only after the sheet has finished
                    // hiding, and also sets showCountries to false.
                    onCountryChosen(
                        newCountry
                    )
                }
            },
            sheetState = phoneCodeSelectSheetSign,
            hide = {
                dismiss(phoneCodeSelectSheetSign, coroutineScope) {
                    // Closing the picker without a choice sends BackAction after the sheet has
                    // hidden.
                    onCountryPickerDismissed()
                }
            }
        )
    }

    explanation?.let {
        EmailTechnicalSupportBottomSheet(
            bottomSheetData = it,
            sheetState = emailTechnicalSupportBottomSheetState,
            resultChanel = resultChannel,
            hide = {
                dismiss(emailTechnicalSupportBottomSheetState, coroutineScope) {
                    // Clearing explanation after dismiss removes the support sheet from
                    // composition.
                    explanation = null
                }
            }
        )
    }

    // hide only resets the flag. skip sends RestoreAction, and whether the dialog also closes on
    // skip is decided inside ExpireDialog.
    if (showExpireDialog) {
        ExpireDialog(
            resourceMapper = resourceMapper,
            processType = route.processType,
            skip = {
                onSkipClick()
            },
            hide = {
                showExpireDialog = false
            }
        )
    }

    estimation?.let {
        WaitConfirmationBottomSheet(
            bottomSheetData = it,
            sheetState = waitConfirmationBottomSheetState,
            hide = {
                clearWaitConfirmState2()
            }
        )
    }

    // The Unit key makes this run once each time the controller enters composition, not on every
    // recomposition. With no prefilled country code, no action is sent here.
    LaunchedEffect(Unit) {
        if (countryCode != null) {
            val phoneData = CheckPhoneData(
                route.processId,
                prefilledPhone,
                countryCode
            )
            viewModel.handleAction(
                StartProcessCall(
                    data = phoneData,
                    resultData = resultData
                )
            )
        }
    }
}
