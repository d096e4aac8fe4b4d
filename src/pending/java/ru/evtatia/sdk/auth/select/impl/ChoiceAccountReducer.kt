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
import ru.evtatia.sdk.march.l_2
import ru.evtatia.sdk.march.f
import ru.evtatia.sdk.march.i

/**
 * Reducer for the account choice screen: it reports analytics for the action, then maps the action
 * to a result built from the unchanged state.
 */
internal class ChoiceAccountReducer(
    showState: suspend (ChoiceAccountState) -> Unit,
    private val showEffect: suspend (ChoiceAccountEffect) -> Unit,
    private val source: suspend () -> ChoiceAccountAction,
    private val interactor: SelectAccountApi,
    private val analytics: ChoiceAccountAnalytics?
) : (ChoiceAccountState, ChoiceAccountAction) -> l_2 {

    override operator fun invoke(
        state: ChoiceAccountState,
        action: ChoiceAccountAction
    ): l_2 {

        // Analytics is reported directly inside invoke, before the result is built, so it happens
        // once per reduced action. With a null analytics nothing is reported and the reduction is
        // the same.
        analytics?.let {
            when (action) {
                is ChoiceAccountShown -> {
                    // Only LOGIN, PASSWORD_RECOVERY, REGISTRATION and ENROLLMENT report a shown
                    // event; any other process type reports nothing.
                    when (action.processType) {
                        ProcessType.LOGIN -> {
                            analytics.reporter.onNewEvent(LoginChoiceAccount)
                        }
                        ProcessType.PASSWORD_RECOVERY -> {
                            analytics.reporter.onNewEvent(RecoveryPasswordChoiceAccount)
                        }
                        // Registration and enrollment share the same event names in every branch
                        // below.
                        ProcessType.REGISTRATION, ProcessType.ENROLLMENT -> {
                            analytics.reporter.onNewEvent(RegistrationChoiceAccount)
                        }
                        else -> {}
                    }
                }
                is AccountSelectedAction -> {
                    // This action reports the create-new-account tap, and only for registration or
                    // enrollment. Login and recovery report nothing here.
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
                    // Completing the process reports the tap on an existing account from the list,
                    // picked by process type.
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

        // No branch changes the state. Each one passes the incoming state on unchanged, and any
        // unlisted action also keeps it along with source.
        return when (action) {
            is ChoiceAccountRegistrationAction -> {
                // Each Perform branch copies the action's fields into the effect one to one, so
                // new fields must be added to both.
                l_2.c.a(state) {
                    i {
                        showEffect(
                            ChoiceAccountEffect.PerformRegistration(phoneNumber = action.phoneNumber, appId = action.appId)
                        )
                    }
                    f(source)
                }
            }
            is ChoiceAccountEnrollmentAction -> {
                l_2.c.a(state) {
                    i {
                        showEffect(
                            ChoiceAccountEffect.PerformEnrollment(account = action.account, enableContinueButton = action.enableContinueButton, isAutoLogin = action.isAutoLogin)
                        )
                    }
                    f(source)
                }
            }
            is ChoiceAccountLoginAction -> {
                l_2.c.a(state) {
                    i {
                        showEffect(
                            ChoiceAccountEffect.PerformLogin(login = action.login, enableAllLogins = action.enableAllLogins)
                        )
                    }
                    f(source)
                }
            }
            is ChoiceAccountRecoveryAction -> {
                l_2.c.a(state) {
                    i {
                        showEffect(
                            ChoiceAccountEffect.PerformRecovery(
                                login = action.login
                            )
                        )
                    }
                    f(source)
                }
            }
            is ChoiceAccountSelectAction -> {
                l_2.c.a(state) {
                    i {
                        showEffect(
                            ChoiceAccountEffect.SelectAccount(
                                login = action.login
                            )
                        )
                    }
                    f(source)
                }
            }
            is BackAction -> {
                l_2.c.a(state) {
                    i { showEffect(ChoiceAccountEffect.PasswordRecovery) }
                    f(source)
                }
            }
            is ChoiceAccountCloseAction -> {
                l_2.c.a(state) {
                    i { showEffect(ChoiceAccountEffect.Close) }
                    f(source)
                }
            }
            is ProcessCompletedAction -> {
                // The interactor, not the reducer, decides what follows a completed process. This
                // action's analytics were already reported above.
                l_2.c.a(state) {
                    f { interactor.selectAccount(action) }
                    f(source)
                }
            }
            is AccountSelectedAction -> {
                // The create-new-account call is handed the whole action, so its processType
                // reaches the interactor as well.
                l_2.c.a(state) {
                    f { interactor.createNewAccount(action) }
                    f(source)
                }
            }
            else -> l_2.c.b(state, source)
        }
    }
}
