/*
 * Declares the states and actions the new-password logic works on. In the base interactor, a typed
 * password comes back as RulesAction. A SubmitAction comes back as CreatePasswordAction when the
 * FormState meets every rule and matches its repeat, and as FieldsEnabledAction otherwise. The
 * server's answer to setting the password comes back as one of the SetPassword actions.
 */
package ru.evtatia.sdk.auth.password.create

import ru.evtatia.sdk.auth.api.Process
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.ProcessError

/**
 * The new-password screen's state: [FormState] takes the two inputs and shows which rules the
 * password meets, [SavingState] waits for the server to set it.
 */
internal sealed class PasswordCreateState

/**
 * Defaults to a blank form: no rule is met yet, and both inputs are marked valid until a submit
 * reports otherwise.
 */
internal data class FormState(
    val password: String? = null,
    val repeatPassword: String? = null,
    val ruleLength: Boolean = false,
    val ruleLetters: Boolean = false,
    val ruleDigits: Boolean = false,
    val isPasswordEnabled: Boolean = true,
    val isRepeatEnabled: Boolean = true,
    val isLoading: Boolean = false,
) : PasswordCreateState()

/**
 * Keeps both typed values next to the loading flag while the password is being set.
 */
internal data class SavingState(
    val password: String?,
    val repeatPassword: String?,
    val isLoading: Boolean,
) : PasswordCreateState()

internal sealed class PasswordCreateAction

internal data class ProcessStartAction(val processType: ProcessType) : PasswordCreateAction()
internal data class PasswordInputAction(val value: String) : PasswordCreateAction()
internal data class RepeatPasswordInputAction(val value: String) : PasswordCreateAction()
internal data class PasswordChangedAction(val value: String) : PasswordCreateAction()
internal data class TapOnEyeAction(val processType: ProcessType) : PasswordCreateAction()

/** Which rules the typed password meets. */
internal data class RulesAction(
    val ruleLength: Boolean,
    val ruleLetters: Boolean,
    val ruleDigits: Boolean,
) : PasswordCreateAction()

/**
 * processType and processId are carried unchanged into CreatePasswordAction when the submit check
 * passes.
 */
internal data class SubmitAction(val processType: ProcessType, val processId: String) : PasswordCreateAction()

/** Marks each input valid or not after a submit. */
internal data class FieldsEnabledAction(val isPasswordEnabled: Boolean, val isRepeatEnabled: Boolean) : PasswordCreateAction()

internal data class CreatePasswordAction(val processType: ProcessType, val processId: String) : PasswordCreateAction()
internal data class LoadingAction(val isLoading: Boolean) : PasswordCreateAction()
internal object ConfirmClickAction : PasswordCreateAction()
internal object BackAction : PasswordCreateAction()

/**
 * These are the outcomes of setting the password: the next process, a server error or a failure.
 * recoverPassword falls back to SetPasswordFailureAction with a TechnicalFailure when the answer
 * holds neither a process nor an error.
 */
internal data class SetPasswordSuccessAction(val process: Process) : PasswordCreateAction()
internal object SetPasswordDoneAction : PasswordCreateAction()
internal data class SetPasswordErrorAction(val error: ProcessError) : PasswordCreateAction()
internal data class SetPasswordFailureAction(val failure: Failure) : PasswordCreateAction()
