package ru.evtatia.sdk.auth.finishing.failure

/**
 * Contract of the screen that ends a failed flow: it shows the failure, offers the support
 * contacts (phone and email) and finishes the flow on confirm.
 */
internal object AuthFinishingFailure {

    sealed class State {
        object Content : State()
    }

    sealed class Action {
        object Confirm : Action()
        object OpenContacts : Action()
        object OpenPhone : Action()
        object OpenEmail : Action()
    }

    sealed class Effect {
        object Finish : Effect()
        object ShowContactsDialog : Effect()
        object CallPhone : Effect()
        object SendEmail : Effect()
    }
}
