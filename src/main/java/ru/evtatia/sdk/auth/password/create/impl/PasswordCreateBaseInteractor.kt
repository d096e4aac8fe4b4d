/*
 * Holds the password checks and the recovery call shared by new-password interactors, while
 * subclasses supply createPassword. validatePassword turns a typed password into a RulesAction.
 * submitPassword does not re-check the text: it relies on the rule flags already held in
 * FormState, so those flags are only as current as the state passed in. recoverPassword sends the
 * password to the recovery repository and maps the result to a SetPassword action.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.api.model.Failure
import ru.evtatia.sdk.auth.api.model.TechnicalFailure
import ru.evtatia.sdk.auth.api.passwordRecovery.PasswordRecoveryRepository
import ru.evtatia.sdk.auth.api.serverTime.ServerTimeRepository
import ru.evtatia.sdk.auth.password.create.CreatePasswordAction
import ru.evtatia.sdk.auth.password.create.FieldsEnabledAction
import ru.evtatia.sdk.auth.password.create.FormState
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.RulesAction
import ru.evtatia.sdk.auth.password.create.SetPasswordErrorAction
import ru.evtatia.sdk.auth.password.create.SetPasswordFailureAction
import ru.evtatia.sdk.auth.password.create.SetPasswordSuccessAction
import ru.evtatia.sdk.auth.password.create.SubmitAction

/**
 * The password rules and the submit check shared by the new-password interactors, and the
 * password step of a recovery process.
 */
internal abstract class PasswordCreateBaseInteractor(
    private val passwordRecoveryRepository: PasswordRecoveryRepository,
    protected val serverTimeRepository: ServerTimeRepository,
) : PasswordCreateApi {

    /**
     * At least [MIN_LENGTH] characters, Latin letters of both cases and a digit.
     */
    override suspend fun validatePassword(password: String): PasswordCreateAction = RulesAction(
        ruleLength = password.length >= MIN_LENGTH,
        ruleLetters = password.any { it in 'a'..'z' } && password.any { it in 'A'..'Z' },
        ruleDigits = password.any { it in '0'..'9' },
    )

    /**
     * A password that meets every rule and is repeated exactly is sent; else each input is marked.
     */
    override suspend fun submitPassword(action: SubmitAction, state: FormState): PasswordCreateAction {
        // The check reads the stored flags. For example, "Abcdefg1" has length 8, both letter
        // cases and a digit, so all three flags are true.
        val isPasswordValid = state.ruleLength && state.ruleLetters && state.ruleDigits
        // A null or empty repeat is invalid even when the password is null as well, so two blank
        // fields never pass as a match.
        val isRepeatValid = !state.repeatPassword.isNullOrEmpty() && state.repeatPassword == state.password
        return if (isPasswordValid && isRepeatValid) {
            CreatePasswordAction(action.processType, action.processId)
        } else {
            // Each flag reports only its own check. A password that meets every rule but has a
            // wrong repeat marks only the repeat input.
            FieldsEnabledAction(isPasswordEnabled = isPasswordValid, isRepeatEnabled = isRepeatValid)
        }
    }

    /**
     * An answer carrying a process wins over one carrying an error. An answer with neither becomes
     * a TechnicalFailure, and so does any thrown error that is not a Failure.
     */
    suspend fun recoverPassword(processId: String, password: String): PasswordCreateAction =
        passwordRecoveryRepository.setPassword(processId, password).fold(
            onSuccess = { response ->
                response.process?.let { SetPasswordSuccessAction(it) }
                    ?: response.error?.let { SetPasswordErrorAction(it) }
                    ?: SetPasswordFailureAction(TechnicalFailure())
            },
            onFailure = { SetPasswordFailureAction(it as? Failure ?: TechnicalFailure()) }
        )

    private companion object {
        // Used by the length rule: 7 characters fail it and 8 pass.
        const val MIN_LENGTH = 8
    }
}
