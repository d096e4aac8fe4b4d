/*
 * Reduces the password-creation screen through two states: FormState while the user edits the form
 * and SavingState while a password is being stored. invoke first reports analytics events for some
 * state and action pairs, then hands off to reduceState or reduceSetPassword. reduceState edits
 * the form, calls the interactor to validate, submit and create, and moves to SavingState on
 * CreatePasswordAction. reduceSetPassword returns to FormState once the create result arrives and
 * emits an effect for it. Each branch returns an Out holding the new state and the producers of
 * the next action: showState, the interactor or source.
 */
package ru.evtatia.sdk.auth.password.create.impl

import ru.evtatia.sdk.auth.analytics.ProfileRecoveryPasswordSuccess
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordSuccessSetPassword
import ru.evtatia.sdk.auth.analytics.RegistrationEnterPassword
import ru.evtatia.sdk.auth.analytics.RegistrationEnterPasswordTapOnEye
import ru.evtatia.sdk.auth.analytics.RegistrationSuccessSetPassword
import ru.evtatia.sdk.auth.api.ChangePasswordProcessMapper
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.password.create.BackAction
import ru.evtatia.sdk.auth.password.create.ConfirmClickAction
import ru.evtatia.sdk.auth.password.create.CreatePasswordAction
import ru.evtatia.sdk.auth.password.create.FieldsEnabledAction
import ru.evtatia.sdk.auth.password.create.FormState
import ru.evtatia.sdk.auth.password.create.LoadingAction
import ru.evtatia.sdk.auth.password.create.PasswordChangedAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateAction
import ru.evtatia.sdk.auth.password.create.PasswordCreateState
import ru.evtatia.sdk.auth.password.create.PasswordInputAction
import ru.evtatia.sdk.auth.password.create.ProcessStartAction
import ru.evtatia.sdk.auth.password.create.RepeatPasswordInputAction
import ru.evtatia.sdk.auth.password.create.RulesAction
import ru.evtatia.sdk.auth.password.create.SavingState
import ru.evtatia.sdk.auth.password.create.SetPasswordDoneAction
import ru.evtatia.sdk.auth.password.create.SetPasswordErrorAction
import ru.evtatia.sdk.auth.password.create.SetPasswordFailureAction
import ru.evtatia.sdk.auth.password.create.SetPasswordSuccessAction
import ru.evtatia.sdk.auth.password.create.SubmitAction
import ru.evtatia.sdk.auth.password.create.TapOnEyeAction
import ru.evtatia.sdk.auth.router.auth.PasswordRecoveryRoute
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

internal class PasswordCreateReducer(
    private val showState: suspend (PasswordCreateState) -> PasswordCreateAction,
    private val showEffect: suspend (PasswordCreateEffect) -> Unit,
    private val source: suspend () -> PasswordCreateAction,
    private val interactor: PasswordCreateApi,
    private val analytics: AnalyticsContext?,
) : (PasswordCreateState, PasswordCreateAction) -> Out<PasswordCreateState, PasswordCreateAction> {

    // Analytics events are reported before the state is reduced
    override fun invoke(state: PasswordCreateState, action: PasswordCreateAction) =
        analytics?.apply {
            when (state) {
                is FormState -> when (action) {
                    is ProcessStartAction -> when (action.processType) {
                        // Entering the form for an enrollment or a registration both report the
                        // registration password event; the tap on the eye icon below is reported
                        // only for registration.
                        ProcessType.ENROLLMENT,
                        ProcessType.REGISTRATION -> reporter.onNewEvent(RegistrationEnterPassword)
                        else -> Unit
                    }

                    is TapOnEyeAction -> when (action.processType) {
                        ProcessType.REGISTRATION -> reporter.onNewEvent(RegistrationEnterPasswordTapOnEye)
                        else -> Unit
                    }

                    else -> Unit
                }

                is SavingState -> when (action) {
                    is SetPasswordSuccessAction -> when (ChangePasswordProcessMapper.toProcessType(action.process)) {
                        // The type comes from the returned process, not from the action that
                        // started the save. Only enrollment and recovery report an event here;
                        // every other type, registration included, falls to else.
                        ProcessType.ENROLLMENT -> reporter.onNewEvent(RegistrationSuccessSetPassword)
                        ProcessType.PASSWORD_RECOVERY -> when (callerClass) {
                            // A recovery whose callerClass is PasswordRecoveryRoute, compared by
                            // class, reports RecoveryPasswordSuccessSetPassword; any other
                            // callerClass value reports ProfileRecoveryPasswordSuccess.
                            PasswordRecoveryRoute::class ->
                                reporter.onNewEvent(RecoveryPasswordSuccessSetPassword)
                            else ->
                                reporter.onNewEvent(ProfileRecoveryPasswordSuccess)
                        }
                        else -> Unit
                    }

                    is SetPasswordDoneAction -> reporter.onNewEvent(RegistrationSuccessSetPassword)
                    else -> Unit
                }
            }
        }.let {
            // let is called without a safe call, so reduction runs even when analytics is null and
            // no event was reported.
            when (state) {
                is FormState -> reduceState(state, action)
                is SavingState -> reduceSetPassword(state, action)
            }
        }

    fun reduceState(
        state: FormState,
        action: PasswordCreateAction,
    ): Out<PasswordCreateState, PasswordCreateAction> =
        when (action) {
            is PasswordInputAction -> Out(
                state.copy(password = action.value, isPasswordEnabled = true, isRepeatEnabled = true)
            ) {
                // Typing enables both fields but draws nothing yet. The validation result is the
                // next action, and the state is drawn when a later action, such as the RulesAction
                // below, calls showState.
                input { interactor.validatePassword(action.value) }
                input(source)
            }

            is RepeatPasswordInputAction -> Out(
                state.copy(repeatPassword = action.value, isPasswordEnabled = true, isRepeatEnabled = true)
            ) {
                input { showState(this.state) }
            }

            is RulesAction -> Out(
                state.copy(
                    ruleLength = action.ruleLength,
                    ruleLetters = action.ruleLetters,
                    ruleDigits = action.ruleDigits,
                )
            ) {
                input { showState(this.state) }
            }

            is SubmitAction -> Out(state) {
                // Submit leaves the form unchanged. The interactor decides the next action from
                // the action and the current form, while source stays open for user input.
                input { interactor.submitPassword(action, state) }
                input(source)
            }

            is FieldsEnabledAction -> Out(
                state.copy(isPasswordEnabled = action.isPasswordEnabled, isRepeatEnabled = action.isRepeatEnabled)
            ) {
                input { showState(this.state) }
            }

            is CreatePasswordAction -> Out(
                SavingState(
                    password = state.password,
                    repeatPassword = state.repeatPassword,
                    isLoading = state.isLoading,
                )
            ) {
                // showState runs for the saving state before createPassword starts. A null
                // password is sent as an empty string, and the interactor's resulting action is
                // then reduced by reduceSetPassword.
                input { showState(this.state) }
                input { interactor.createPassword(action, state.password.orEmpty()) }
            }

            is ConfirmClickAction -> Out(state) {
                // HideInput is sent as an output, so it yields no action, and source supplies the
                // next one.
                output { showEffect(PasswordCreateEffect.HideInput) }
                input(source)
            }

            is PasswordChangedAction -> Out(
                state.copy(password = action.value,
                    repeatPassword = action.value,
                    ruleLength = true, ruleLetters = true, ruleDigits = true,
                    isPasswordEnabled = true, isRepeatEnabled = true,
                )
            ) {
                // Fills both fields with the same value and marks every rule as met without
                // calling validatePassword.
                input { showState(this.state) }
            }

            is LoadingAction -> Out(state.copy(isLoading = action.isLoading)) {
                input { showState(this.state) }
            }

            is BackAction -> Out(state) {
                output { showEffect(PasswordCreateEffect.Back) }
                input(source)
            }

            else -> Out.skip(state, source)
        }

    /**
     * Handles only the four results of createPassword. Any other action in SavingState, such as
     * typing, goes to Out.skip with the current SavingState. Each result returns to a FormState
     * built from password, repeatPassword and isLoading only, so the rule flags and the
     * field-enabled flags take FormState's defaults.
     */
    fun reduceSetPassword(
        state: SavingState,
        action: PasswordCreateAction
    ): Out<PasswordCreateState, PasswordCreateAction> = when (action) {
        is SetPasswordSuccessAction -> Out(
            FormState(
                password = state.password,
                repeatPassword = state.repeatPassword,
                isLoading = state.isLoading
            )
        ) {
            // The effect is emitted before the form is shown again. Continue carries the process
            // returned by the successful call.
            output { showEffect(PasswordCreateEffect.Continue(action.process)) }
            input { showState(this.state) }
        }

        is SetPasswordDoneAction -> Out(
            FormState(
                password = state.password,
                repeatPassword = state.repeatPassword,
                isLoading = state.isLoading
            )
        ) {
            // SetPasswordDoneAction ends with the Trust effect instead of Continue and carries no
            // process.
            output { showEffect(PasswordCreateEffect.Trust) }
            input { showState(this.state) }
        }

        is SetPasswordErrorAction -> Out(
            FormState(
                password = state.password,
                repeatPassword = state.repeatPassword,
                isLoading = state.isLoading
            )
        ) {
            output { showEffect(PasswordCreateEffect.ShowError(action.error)) }
            input { showState(this.state) }
        }

        is SetPasswordFailureAction -> Out(
            FormState(
                password = state.password,
                repeatPassword = state.repeatPassword,
                isLoading = state.isLoading
            )
        ) {
            output { showEffect(PasswordCreateEffect.ShowFailure(action.failure)) }
            input { showState(this.state) }
        }

        else -> Out.skip(state, source)
    }
}
