package ru.evtatia.sdk.auth.socialAccounts.sberId

import android.net.Uri

/**
 * Sign-in with Sber ID: the user allows access, the bank's app (or its web page) opens, and the
 * redirect it sends back is the screen's result.
 */
interface SberId {
    sealed interface State {
        /** Nothing to show under the top bar (the dialog or the bank is in front). */
        data object Empty : State

        /** Back without a redirect: the screen offers to open the bank again. */
        data object Waiting : State
    }

    sealed interface Action {
        /** The screen is shown for the first time: ask for access. */
        data object Start : Action

        /** Access allowed, or opened again: open the bank. */
        data object Open : Action

        /** Access refused, or nothing to open the bank with. */
        data object Cancel : Action

        /** The screen came back without a redirect. */
        data object EmptyDeeplink : Action

        /** The bank's redirect. */
        data class Deeplink(val data: Uri) : Action
    }

    sealed interface Effect {
        data object OpenSberDialog : Effect
        data object Open : Effect
        data object Finish : Effect

        /** Ends the screen with the redirect as its result. */
        data class FinishWithData(val data: Uri) : Effect
    }
}
