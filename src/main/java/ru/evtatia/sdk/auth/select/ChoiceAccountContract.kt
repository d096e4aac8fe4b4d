package ru.evtatia.sdk.auth.select

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Account

/**
 * The account choice screen's state: it only shows the accounts the route carries.
 */
internal sealed class ChoiceAccountState {
    object ShowContent : ChoiceAccountState()
}

/**
 * What the screen and the interactor hand to the account choice logic.
 */
internal sealed class ChoiceAccountAction

internal data class ChoiceAccountShown(val processType: ProcessType) : ChoiceAccountAction()

/** An account of the list was tapped; [processResult] is its uid. */
internal data class ProcessCompletedAction(
    val processResult: String,
    val processId: String,
    val expireAt: OffsetDateTime?,
    val processType: ProcessType,
) : ChoiceAccountAction()

/** "Create a new account" was tapped. */
internal data class AccountSelectedAction(
    val processId: String,
    val prefilledEmail: String?,
    val isAddedToBackStack: Boolean,
    val processType: ProcessType,
) : ChoiceAccountAction()

internal object BackAction : ChoiceAccountAction()
internal object ChoiceAccountCloseAction : ChoiceAccountAction()

internal data class ChoiceAccountRegistrationAction(val phoneNumber: String?, val appId: String?) : ChoiceAccountAction()
internal data class ChoiceAccountEnrollmentAction(
    val account: Account?,
    val enableContinueButton: Boolean,
    val isAutoLogin: Boolean,
) : ChoiceAccountAction()
internal data class ChoiceAccountLoginAction(val login: Process, val enableAllLogins: Boolean) : ChoiceAccountAction()
internal data class ChoiceAccountRecoveryAction(val login: Process) : ChoiceAccountAction()

/** The server went on with the process [login] for the chosen account. */
internal data class ChoiceAccountSelectAction(val login: Process) : ChoiceAccountAction()
