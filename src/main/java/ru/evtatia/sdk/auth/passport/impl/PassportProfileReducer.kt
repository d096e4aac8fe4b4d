/*
 * Reduces the passport profile screen. Opening the settings shows InitState and loads the account,
 * whose answer gives ContentState or ErrorState. The email, password and phone clicks first emit a
 * confirm effect without changing state. Their confirm, taken only from ContentState, moves to
 * ProcessingState with the same account and starts the change on the server. ChangeStarted or
 * StartChangeFailed, taken only from ProcessingState, return to ContentState with that account and
 * then navigate or show a notice.
 */
package ru.evtatia.sdk.auth.passport.impl

import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.passport.AccountFailed
import ru.evtatia.sdk.auth.passport.AccountSuccess
import ru.evtatia.sdk.auth.passport.AccountWithMessage
import ru.evtatia.sdk.auth.passport.BackClick
import ru.evtatia.sdk.auth.passport.ChangeEmailClick
import ru.evtatia.sdk.auth.passport.ChangeNameClick
import ru.evtatia.sdk.auth.passport.ChangePasswordClick
import ru.evtatia.sdk.auth.passport.ChangePhoneClick
import ru.evtatia.sdk.auth.passport.ChangeStarted
import ru.evtatia.sdk.auth.passport.ConfirmChangeEmail
import ru.evtatia.sdk.auth.passport.ConfirmChangePassword
import ru.evtatia.sdk.auth.passport.ConfirmChangePhone
import ru.evtatia.sdk.auth.passport.ContentState
import ru.evtatia.sdk.auth.passport.ErrorState
import ru.evtatia.sdk.auth.passport.FinishWithResultEffect
import ru.evtatia.sdk.auth.passport.InitState
import ru.evtatia.sdk.auth.passport.NavigateEffect
import ru.evtatia.sdk.auth.passport.OpenAccountSettings
import ru.evtatia.sdk.auth.passport.OpenEmailAccountSettings
import ru.evtatia.sdk.auth.passport.OpenUrlEffect
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.auth.passport.ProcessingState
import ru.evtatia.sdk.auth.passport.ShowErrorEffect
import ru.evtatia.sdk.auth.passport.ShowFailureNoticeEffect
import ru.evtatia.sdk.auth.passport.ShowInfoSheetEffect
import ru.evtatia.sdk.auth.passport.ShowLoadingEffect
import ru.evtatia.sdk.auth.passport.ShowSuccessMessage
import ru.evtatia.sdk.auth.passport.ShowSuccessEffect
import ru.evtatia.sdk.auth.passport.StartChangeFailed
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The profile screen's logic: the account is loaded (again on retry), each change is confirmed
 * in a dialog and then started on the server, whose process the screen hands on to its first step.
 */
internal class PassportProfileReducer(
    private val showState: suspend (PassportState) -> PassportEvent,
    private val showEffect: suspend (PassportEffect) -> Unit,
    private val source: suspend () -> PassportEvent,
    private val interactor: PassportProfileInteractor,
) : (PassportState, PassportEvent) -> Out<PassportState, PassportEvent> {

    /**
     * Actions are matched first and the state second, so an action acts in any state unless its
     * branch checks the state itself.
     */
    override fun invoke(state: PassportState, action: PassportEvent): Out<PassportState, PassportEvent> =
        when (action) {
            is OpenAccountSettings, is OpenEmailAccountSettings -> load()
            // The profile shown again after a phone change tells the new phone.
            is AccountSuccess -> if (action.processType == ProcessType.CHANGE_PHONE) {
                // ContentState holds the reloaded account, and the sheet effect goes out before
                // that state is shown.
                Out(ContentState(action.account)) {
                    output { showEffect(ShowInfoSheetEffect(action.account.phone.title)) }
                    input { showState(this.state) }
                }
            } else {
                show(ContentState(action.account))
            }
            is AccountFailed -> show(ErrorState(action.failure))
            // The name row opens the nickname screen with the current name; its changed
            // account comes back with the screen's message.
            ChangeNameClick -> (state as? ContentState)?.let { effect(it, OpenUrlEffect(it.account.displayName.title.orEmpty())) }
                ?: Out.skip(state, source)
            is AccountWithMessage -> Out(ContentState(action.account)) {
                // AccountWithMessage replaces the shown account in any state and then shows its
                // message.
                output { showEffect(ShowSuccessMessage(action.successMessage)) }
                input { showState(this.state) }
            }
            // The click only emits the confirm dialog: the state stays as it is and the next event
            // is read from source, so no call is made until ConfirmChangeEmail arrives.
            ChangeEmailClick -> effect(state, ShowLoadingEffect)
            ChangePasswordClick -> effect(state, ShowSuccessEffect)
            ChangePhoneClick -> effect(state, ShowErrorEffect)
            // A confirm outside ContentState, for example while a change is already in
            // ProcessingState, is skipped, so two changes cannot start together.
            ConfirmChangeEmail -> if (state is ContentState) {
                start(ProcessingState(state.account)) { interactor.startEmailChange() }
            } else {
                Out.skip(state, source)
            }
            ConfirmChangePhone -> if (state is ContentState) {
                start(ProcessingState(state.account)) { interactor.startPhoneChange() }
            } else {
                Out.skip(state, source)
            }
            ConfirmChangePassword -> if (state is ContentState) {
                // The account is passed because the password route's flag depends on whether its
                // email has a title.
                start(ProcessingState(state.account)) { interactor.startPasswordChange(state.account) }
            } else {
                Out.skip(state, source)
            }
            // The profile stays below the change's first step.
            is ChangeStarted -> (state as? ProcessingState)?.let { processing ->
                Out(ContentState(processing.account)) {
                    // Only a ProcessingState takes ChangeStarted; the account it held is restored
                    // as ContentState before the navigation goes out.
                    output { showEffect(NavigateEffect(action.destination)) }
                    input { showState(this.state) }
                }
            } ?: Out.skip(state, source)
            is StartChangeFailed -> (state as? ProcessingState)?.let { processing ->
                Out(ContentState(processing.account)) {
                    // A refused start keeps the account and shows the failure as a notice, not as
                    // the ErrorState used when loading fails.
                    output { showEffect(ShowFailureNoticeEffect(action.failure)) }
                    input { showState(this.state) }
                }
            } ?: Out.skip(state, source)
            // Leaving the profile without a change ends the flow without a result.
            BackClick -> effect(state, FinishWithResultEffect(null))
            else -> Out.skip(state, source)
        }

    /** The first state: the account is loading (again after the change of [processType]). */
    fun load(processType: ProcessType? = null): Out<PassportState, PassportEvent> = Out(InitState) {
        // The interactor passes processType on to AccountSuccess, which is how a reload marks a
        // finished phone change; invoke calls load with no processType.
        input { showState(this.state) }
        input { interactor.load(processType) }
    }

    private fun show(state: PassportState): Out<PassportState, PassportEvent> = Out(state) {
        input { showState(this.state) }
    }

    /**
     * Unlike show and start, this does not show the state again; the effect goes out and the next
     * event comes from source.
     */
    private fun effect(state: PassportState, effect: PassportEffect): Out<PassportState, PassportEvent> = Out(state) {
        output { showEffect(effect) }
        input(source)
    }

    /**
     * Shows the state first, then runs call, whose event is the next input.
     */
    private fun start(state: PassportState, call: suspend () -> PassportEvent): Out<PassportState, PassportEvent> =
        Out(state) {
            input { showState(this.state) }
            input(call)
        }
}
