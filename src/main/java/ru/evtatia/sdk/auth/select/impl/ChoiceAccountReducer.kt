/*
 * Turns each action on the account-choice screen into an Out value that carries the incoming state
 * unchanged, after first reporting an analytics event for some actions. Actions that ask for
 * navigation or a UI change become a ChoiceAccountEffect passed to showEffect.
 * ProcessCompletedAction and AccountSelectedAction are instead handed to the interactor, whose
 * suspend call supplies an action. Every branch, the fallback included, ends by waiting on source
 * for the next action, so the reducer never stops the loop by itself.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.analytics.LoginChoiceAccount
import ru.evtatia.sdk.auth.analytics.LoginChoiceAccountTapOnAccountFromList
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordChoiceAccount
import ru.evtatia.sdk.auth.analytics.RecoveryPasswordChoiceAccountTapOnAccountFromList
import ru.evtatia.sdk.auth.analytics.RegistrationChoiceAccount
import ru.evtatia.sdk.auth.analytics.RegistrationChoiceAccountTapOnAccountFromList
import ru.evtatia.sdk.auth.analytics.RegistrationChoiceAccountTapOnCreateNewAccount
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.select.AccountSelectedAction
import ru.evtatia.sdk.auth.select.BackAction
import ru.evtatia.sdk.auth.select.ChoiceAccountAction
import ru.evtatia.sdk.auth.select.ChoiceAccountCloseAction
import ru.evtatia.sdk.auth.select.ChoiceAccountEnrollmentAction
import ru.evtatia.sdk.auth.select.ChoiceAccountLoginAction
import ru.evtatia.sdk.auth.select.ChoiceAccountRecoveryAction
import ru.evtatia.sdk.auth.select.ChoiceAccountRegistrationAction
import ru.evtatia.sdk.auth.select.ChoiceAccountSelectAction
import ru.evtatia.sdk.auth.select.ChoiceAccountShown
import ru.evtatia.sdk.auth.select.ChoiceAccountState
import ru.evtatia.sdk.auth.select.ProcessCompletedAction
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Implements the reducer as a plain function type, so it can be passed wherever a (state, action)
 * -> Out function is expected; analytics is optional and may be null.
 */
internal class ChoiceAccountReducer(
    showState: suspend (ChoiceAccountState) -> ChoiceAccountAction,
    private val showEffect: suspend (ChoiceAccountEffect) -> Unit,
    private val source: suspend () -> ChoiceAccountAction,
    private val interactor: SelectAccountApi,
    private val analytics: ChoiceAccountAnalytics?
) : (ChoiceAccountState, ChoiceAccountAction) -> Out<ChoiceAccountState, ChoiceAccountAction> {

    override operator fun invoke(
        state: ChoiceAccountState,
        action: ChoiceAccountAction
    ): Out<ChoiceAccountState, ChoiceAccountAction> {

        // Reporting runs before the branch is chosen and only has side effects on the reporter;
        // with analytics null no events are sent but the returned Out is the same.
        analytics?.let {
            when (action) {
                is ChoiceAccountShown -> {
                    // REGISTRATION and ENROLLMENT share one event here, and any other process type
                    // reports nothing even though the screen was shown.
                    when (action.processType) {
                        ProcessType.LOGIN -> {
                            analytics.reporter.onNewEvent(LoginChoiceAccount)
                        }
                        ProcessType.PASSWORD_RECOVERY -> {
                            analytics.reporter.onNewEvent(RecoveryPasswordChoiceAccount)
                        }
                        ProcessType.REGISTRATION, ProcessType.ENROLLMENT -> {
                            analytics.reporter.onNewEvent(RegistrationChoiceAccount)
                        }
                        else -> {}
                    }
                }
                is AccountSelectedAction -> {
                    // Only the registration and enrollment flows log this action; for LOGIN or
                    // PASSWORD_RECOVERY it is silent here but still reaches the interactor below.
                    when (action.processType) {
                        ProcessType.REGISTRATION, ProcessType.ENROLLMENT -> {
                            analytics.reporter.onNewEvent(
                                RegistrationChoiceAccountTapOnCreateNewAccount
                            )
                        }
                        else -> {}
                    }
                }
                is ProcessCompletedAction -> {
                    // Each of the three flow groups has its own event; for example, a
                    // ProcessCompletedAction with PASSWORD_RECOVERY logs
                    // RecoveryPasswordChoiceAccountTapOnAccountFromList and then goes to
                    // interactor.selectAccount.
                    when (action.processType) {
                        ProcessType.LOGIN -> {
                            analytics.reporter.onNewEvent(LoginChoiceAccountTapOnAccountFromList)
                        }
                        ProcessType.REGISTRATION, ProcessType.ENROLLMENT -> {
                            analytics.reporter.onNewEvent(RegistrationChoiceAccountTapOnAccountFromList)
                        }
                        ProcessType.PASSWORD_RECOVERY -> {
                            analytics.reporter.onNewEvent(
                                RecoveryPasswordChoiceAccountTapOnAccountFromList
                            )
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        // Every branch returns the same state object it received; only the output and input steps
        // differ between actions.
        return when (action) {
            is ChoiceAccountRegistrationAction -> {
                // The output step holding the effect is listed before input(source), so the effect
                // is sent before the next action is read from source.
                Out(state) {
                    output {
                        showEffect(
                            ChoiceAccountEffect.PerformRegistration(phoneNumber = action.phoneNumber, appId = action.appId)
                        )
                    }
                    input(source)
                }
            }
            is ChoiceAccountEnrollmentAction -> {
                Out(state) {
                    output {
                        showEffect(
                            ChoiceAccountEffect.PerformEnrollment(account = action.account, enableContinueButton = action.enableContinueButton, isAutoLogin = action.isAutoLogin)
                        )
                    }
                    input(source)
                }
            }
            is ChoiceAccountLoginAction -> {
                Out(state) {
                    output {
                        showEffect(
                            ChoiceAccountEffect.PerformLogin(login = action.login, enableAllLogins = action.enableAllLogins)
                        )
                    }
                    input(source)
                }
            }
            is ChoiceAccountRecoveryAction -> {
                Out(state) {
                    output {
                        showEffect(
                            ChoiceAccountEffect.PerformRecovery(
                                login = action.login
                            )
                        )
                    }
                    input(source)
                }
            }
            is ChoiceAccountSelectAction -> {
                Out(state) {
                    output {
                        showEffect(
                            ChoiceAccountEffect.SelectAccount(
                                login = action.login
                            )
                        )
                    }
                    input(source)
                }
            }
            is BackAction -> {
                Out(state) {
                    // BackAction is translated into the PasswordRecovery effect rather than an
                    // effect of its own.
                    output { showEffect(ChoiceAccountEffect.PasswordRecovery) }
                    input(source)
                }
            }
            is ChoiceAccountCloseAction -> {
                Out(state) {
                    // Closing is still followed by input(source), so any further action from
                    // source is handled as usual.
                    output { showEffect(ChoiceAccountEffect.Close) }
                    input(source)
                }
            }
            is ProcessCompletedAction -> {
                Out(state) {
                    // The interactor call is listed before input(source), so the action it returns
                    // comes ahead of the next action from source.
                    input { interactor.selectAccount(action) }
                    input(source)
                }
            }
            is AccountSelectedAction -> {
                Out(state) {
                    // Same pattern as ProcessCompletedAction, but the action goes to
                    // createNewAccount rather than selectAccount.
                    input { interactor.createNewAccount(action) }
                    input(source)
                }
            }
            else -> Out.skip(state, source)
        }
    }
}
