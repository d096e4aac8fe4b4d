/*
 * Wires the finish screen into RuntimeViewModel as a start step plus a reducer lambda. The start
 * enters Processing and shows it. Steps that change the state show the new one through showState,
 * whose answer is the next action. ActivityResultReceived keeps the state and waits on source
 * instead.
 */
package ru.evtatia.sdk.auth.password.finish.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.password.finish.ActivityResultCanceled
import ru.evtatia.sdk.auth.password.finish.ActivityResultReceived
import ru.evtatia.sdk.auth.password.finish.BackPressed
import ru.evtatia.sdk.auth.password.finish.FinishWithResult
import ru.evtatia.sdk.auth.password.finish.FormReady
import ru.evtatia.sdk.auth.password.finish.LoginRequired
import ru.evtatia.sdk.auth.password.finish.PasswordFinishAction
import ru.evtatia.sdk.auth.password.finish.PasswordFinishEffect
import ru.evtatia.sdk.auth.password.finish.PasswordFinishEvent
import ru.evtatia.sdk.auth.password.finish.Processing
import ru.evtatia.sdk.auth.password.finish.ProcessTypeChanged
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Builds the "password changed" view model: the form asks to sign in again with the new password;
 * the new sign-in's result ends the flow, a cancelled one shows the form again.
 */
internal class PasswordFinishViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted, and because of type erasure the cast to T cannot be checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<PasswordFinishEvent, PasswordFinishAction, PasswordFinishEffect>(
            "PasswordFinish",
            { Out(Processing) { input { showState(this.state) } } },
            {
                { state, action ->
                    when (action) {
                        is ProcessTypeChanged, ActivityResultCanceled -> Out(FormReady) { input { showState(this.state) } }
                        // Shows Processing and emits LoginRequired. A later ActivityResultCanceled
                        // brings FormReady back, and a result ends the flow.
                        BackPressed -> Out(Processing) {
                            output { showEffect(LoginRequired) }
                            input { showState(this.state) }
                        }
                        is ActivityResultReceived -> Out(state) {
                            // The result intent is passed on untouched, and the state is left as
                            // it was.
                            output { showEffect(FinishWithResult(action.intent)) }
                            // Waits for the next action without redrawing, since the state did not
                            // change.
                            input(source)
                        }
                    }
                }
            }
        ) as T
}
